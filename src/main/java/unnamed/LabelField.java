/*
 * Shows fixed text in a full-width TextView, made again only when the application context changes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class LabelField implements ViewProvider {
	
	TextView view;
	String text;
	
	public LabelField(String prefix, String text) {
		// A prefix is joined with one space: "Name" and "Bob" give "Name Bob".
		if (prefix != null)
			this.text = prefix + " " + text;
		else
			this.text = text;		
	}

	public View getView() {
		if (this.view == null
				|| this.view.getContext() != MIDlet.getInstance()
						.getApplicationContext()) {
			this.view = new TextView(MIDlet.getInstance()
					.getApplicationContext());
			this.view.setLayoutParams(MIDlet.getInstance().fullWidthLayout);
			this.view.setText(text);
		}
		return this.view;
	}

}
