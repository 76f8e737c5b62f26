package unnamed;

import android.telephony.gsm.SmsManager;

import java.util.ArrayList;

/**
 * Wrapper around Android SMS sender
 *
 */
public class SmsSender implements NetConnection {
	String destination;
	
	// The destination number is the part of the connection string after "//".
	public SmsSender(String connectionString) {
		destination = connectionString.split("//")[1];
	}
	
	public TextMessage createMessage(int type) {
		return new TextMessage();
	}

	public void clear() {
	}

	public void send(TextMessage message) {
		final SmsManager sm = SmsManager.getDefault();
		// Parts are sent separately, with no sent or delivery notification.
		final ArrayList<String> messageParts = sm.divideMessage(message.body);
		
		for (int i = 0; i < messageParts.size(); i++) {
			sm.sendTextMessage(destination, null, messageParts.get(i), null, null);
		}
	}

}
