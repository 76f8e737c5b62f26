/*
 * Joins strings with a fixed separator placed between parts, never before the first or after the
 * last; for example, appending "a" then "b" with "&" yields "a&b".
 */
package unnamed;

public class SeparatedStringBuilder 
{    
	private String separator;
	private StringBuilder buffer;
	private boolean first;

    /**
     * Copy constructor
     * @param builder the object to copy
     */
    public SeparatedStringBuilder(SeparatedStringBuilder builder)
    {
        this.separator = builder.separator;
        this.buffer = new StringBuilder(builder.buffer.toString());
        // The first flag is copied along with the text, so a copy of a non-empty builder still
        // puts a separator before its next part.
        this.first = builder.first;
    }
        
	public SeparatedStringBuilder(String separator) 
	{
		this.separator = separator;
		this.buffer = new StringBuilder();
		this.first = true;
	}
	
	public void append(String part) 
	{
		// An empty first part still counts, so append("") followed by append("x") yields "&x".
		if(!first)
		{
			buffer.append(separator);
		}
		else
		{
			first = false;
		}
		
		buffer.append(part);
	}
	
	@Override
	public String toString() 
	{
		return buffer.toString();
	}
}
