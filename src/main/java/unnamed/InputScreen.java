/*
 * Full screen for entering one text value: a title, an EditText seeded with the initial text, and
 * a grid of buttons laid out by ButtonMenu.addButtonRows. Button presses reach the ButtonListener
 * together with this screen, whose getText then reads the typed text, or the initial value before
 * any view exists. It watches its own field to cut input back to maxLength.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class InputScreen implements TextWatcher,
		View.OnClickListener, Screen {

	ButtonListener listener;
	TextView titleView;
	EditText inputField;
	LinearLayout layout;
	String title;
	String value;
	/**
	 * Enforced only in afterTextChanged, not by an input filter.
	 */
	int maxLength;
	int inputType;
	Vector buttons = new Vector();
	private CharSequence previousText;

	public InputScreen(String title, String text, int maxLen, int kind) {
		this.title = title;
		this.value = text;
		this.maxLength = maxLen;
		this.inputType = kind;
	}

	public void addButton(ButtonEntry button) {
		this.buttons.add(button);
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public boolean onCreateMenu(Menu menu) {
		return false;
	}

	/**
	 * When the sequence kept by beforeTextChanged is longer than maxLength, the characters past
	 * maxLength are deleted from just before the cursor. The cursor then goes back to its old
	 * position, or to the end if that now lies past it.
	 */
	public void afterTextChanged(Editable editable) {
		int selStartBkp = inputField.getSelectionStart();
		int selEndBkp = inputField.getSelectionEnd();

		if (this.previousText.length() > this.maxLength) {

			// Example: maxLength 10, 12 characters, cursor at 12 gives excess 2 and delStart 10,
			// deleting 10..12; with the cursor at 1, delStart clamps to 0 and 0..2 is deleted.
			int excess = editable.length() - this.maxLength;
			int delStart = Math.max(0, selStartBkp - excess);
			editable.delete(delStart, delStart + excess);
			inputField.setText(editable);

			int restorePos = selStartBkp >= editable.length() ?
					editable.length() : selStartBkp;
			inputField.setSelection(restorePos);
		}

	}

	public String getText() {
		return inputField != null ? inputField.getText().toString() : value;
	}

	public boolean onPrepareMenu(Menu menu) {
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Compared against MIDlet.getInstance() itself, the context the layout is created with.
	 */
	public View getView() {
		if (this.layout == null
				|| this.layout.getContext() != MIDlet.getInstance()) {
			this.layout = new LinearLayout(MIDlet.getInstance());
			this.layout.setOrientation(LinearLayout.VERTICAL);
			this.titleView = new TextView(MIDlet.getInstance()
					.getApplicationContext());
			this.titleView.setLayoutParams(MIDlet.getInstance().fullWidthLayout);
			this.layout.addView(this.titleView);
			this.titleView.setText(this.title);
			this.inputField = new EditText(MIDlet.getInstance()
					.getApplicationContext());
			this.inputField.setLayoutParams(MIDlet.getInstance().fullWidthLayout);
			this.inputField.setText(value);
			this.inputField.addTextChangedListener(this);
			// Reuses EditField's mapping so both inputs read the kind code the same way.
			EditField.applyInputType(inputField, inputType);
			this.layout.addView(this.inputField);
			// Buttons go below the field, three per row, and this screen handles their clicks.
			ButtonMenu.addButtonRows(this.buttons, this.layout, this);
		}
		return this.layout;
	}

	public void onClick(View view) {
		if (!(view instanceof Button))
			return;
		Button button = (Button) view;
		for (int index = 0; index < this.buttons.size(); index++) {
			ButtonEntry value = (ButtonEntry) this.buttons.get(index);
			// Matches by label, so the first entry with that text gets the click; listener must be
			// set before any click.
			if (value.text.equals(button.getText())) {
				this.listener.onButtonClick(value, this);
				return;
			}
		}
	}
}
