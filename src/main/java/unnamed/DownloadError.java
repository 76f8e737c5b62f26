/*
 * Holds a failure's numeric code and message; -1 marks failures without an HTTP status, such as
 * I/O or URL errors.
 */
package unnamed;

public class DownloadError {
	private int code = -1;
	private String message;
	
	public DownloadError(int code, String message) {
		this.code = code;
		this.message = message;		
	}
	
	public DownloadError(String message) {
		this(-1, message);
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
