/*
 * Builds a URL query string by joining "key=value" pairs with "&". By default keys and values are
 * form-encoded as UTF-8, for example add("a b", "x&y") appends "a+b=x%26y".
 */
package unnamed;

import java.net.URLEncoder;

public class QueryStringBuilder 
{
    private SeparatedStringBuilder builder;

	public QueryStringBuilder() 
	{
		builder = new SeparatedStringBuilder("&");
	}
	
    // copy constructor
	public QueryStringBuilder(QueryStringBuilder builder)
	{
	    // Copies the accumulated text into a new SeparatedStringBuilder, so later additions to
	    // either builder do not affect the other.
	    this.builder = new SeparatedStringBuilder(builder.builder);
	}
	
	private static String urlEncode(String s) 
	{		
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the text is used unencoded instead of failing the call.
			return s;
		}
	}
	
	public void add(String key, String value) 
	{
		addParam(key, value, true, true);		
	}
	
	public void addParam(String key, String value, boolean encodeKey, boolean encodeValue) 
	{
		builder.append((encodeKey ? urlEncode(key) : key) + "=" + (encodeValue ? urlEncode(value) : value));
	}
	
	/**
	 * Inserts key and value as given, so any "&" or "=" in them will not be escaped.
	 */
	public void addRaw(String key, String value)
	{
		addParam(key, value, false, false);
	}
	
	@Override
	public String toString() 
	{
		return builder.toString();
	}
}
