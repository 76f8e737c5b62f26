package unnamed;

/**
 * Simple holder for the text of an SMS
 *
 */
public class TextMessage {

		/**
		 * Null until setBody is called; SmsSender.send reads it directly.
		 */
		String body;
	
		public void setBody(String str) {
			body = str;
		}

}
