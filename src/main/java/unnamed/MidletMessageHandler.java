/*
 * Android Handler that passes each message it receives, on the given looper's thread, to the
 * MIDlet's showCurrentScreen, so screen changes run on that thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import javax.microedition.midlet.MIDlet;

public class MidletMessageHandler extends Handler {

	final MIDlet midlet;
	
	public MidletMessageHandler(MIDlet midlet, Looper looper) {
		super(looper);
		this.midlet = midlet;
	}
	
	@Override
    public void handleMessage(Message msg) {
		midlet.showCurrentScreen(msg);
	}

}
