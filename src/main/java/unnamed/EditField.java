/*
 * A labelled text input shown as a horizontal row of a caption and an EditText, with an input kind
 * and a length cap. The text lives in value until getView creates the EditText; from then on
 * getText and setText go through the widget. As the TextWatcher of its own field it records the
 * text before each change and, in afterTextChanged, trims input back to maxLength.
 */
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class EditField implements TextWatcher, ViewProvider {

	CharSequence previousText;
	TextView titleView;
	EditText inputField;
	LinearLayout layout;
	int maxLength = 10;
	String label;
	String value;
	int inputType;

	public EditField(String label, String value, int maxLen, int type) {
		this.label = label;
		this.value = value;
		this.maxLength = maxLen;
		this.inputType = type;
	}
	
	/**
	 * Maps the kind code to an Android input type: 2 numeric, 3 phone, 1 masked text, anything
	 * else plain text; a null field is left alone.
	 */
	static void applyInputType(EditText tv, int inputType) {
		if (tv != null) {
			int type = InputType.TYPE_CLASS_TEXT;
			
			if (inputType == 2)
				type = InputType.TYPE_CLASS_NUMBER;
			else if (inputType == 3)
				type = InputType.TYPE_CLASS_PHONE;
			else if (inputType == 1) {
				type = InputType.TYPE_CLASS_TEXT;
				type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			
			tv.setInputType(type);
		}
	}
	
	public String getText() {
		return inputField != null ? inputField.getText().toString() : value;
	}

	public void setInputType(int inputType) {
		// Store it here, so that whenever we need it (even before being
		// created), it contains the current value.
		this.inputType = inputType;
		// If the field already exists, apply the type to it
		if (inputField != null)
			applyInputType(inputField, this.inputType);		
	}

	public void setText(String newText) {
		if (this.inputField != null)
			this.inputField.setText(newText);
		this.value =  newText;
	}

	public void insertText(String str, int offset) {
		if (this.inputField != null) {
			Editable editable = this.inputField.getEditableText();
			editable.insert(offset, str);
		} else
			str.indexOf(str, offset);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Past maxLength, the excess characters just before the selection end (or at the start
		// of the text) are removed and the cursor is restored or clamped.
		int selStartBkp = inputField.getSelectionStart();
		int selEndBkp = inputField.getSelectionEnd();

		if (this.previousText.length() > this.maxLength) {
			// Example: maxLength 10, 12 characters, selection end at 12 gives excess 2 and deletes
			// 10..12; with the selection end at 1, delEnd becomes 2 and 0..2 is deleted, so the
			// range never starts below 0.
			int excess = editable.length() - this.maxLength;
			int delEnd = Math.max(selEndBkp, excess);
			editable.delete(delEnd - excess, delEnd);
			inputField.setText(editable);

			// Keeps the cursor where it was unless the shortened text now ends before it.
			int restorePos = selStartBkp >= editable.length() ?
					editable.length() : selStartBkp;
			inputField.setSelection(restorePos);
		}

	}

	public View getView() {
		if (this.layout != null)
			this.layout.removeAllViews();
		this.layout = new LinearLayout(MIDlet.getInstance());
		this.layout.setOrientation(LinearLayout.HORIZONTAL);
		this.titleView = new TextView(MIDlet.getInstance().getApplicationContext());
		this.titleView.setLayoutParams(MIDlet.getInstance().wrapLayout);
		this.titleView.setText(label);
		this.layout.addView(this.titleView);

		// Read before inputField is replaced, so text typed into the previous widget carries over
		// to the new one.
		String txt = this.getText();
		this.inputField = new EditText(MIDlet.getInstance().getApplicationContext());
		this.inputField.setLayoutParams(MIDlet.getInstance().fullWidthLayout);
		this.inputField.setText(txt);
		this.inputField.addTextChangedListener(this);
		// Applies the stored kind to the new widget, which was created without it.
		this.setInputType(this.inputType);

		this.layout.addView(this.inputField);
		return this.layout;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public int getSelectionStart() {
		return inputField != null ? inputField.getSelectionStart() : 0;
	}

}
