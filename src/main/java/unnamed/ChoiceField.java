/*
 * Presents either a single checkbox, when there is no choice array, or a label above a
 * single-choice ListView built from the choices array. The checked flag mirrors the checkbox, so
 * its state survives recreating the view and can be set or read before any view exists. getView
 * caches its widget and rebuilds it only when the application context has changed.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.playphone.rebels.R;

import javax.microedition.midlet.MIDlet;

public class ChoiceField implements ViewProvider {
	View view;
	int sizeHint;
	String label;
	boolean checked;
	String[] choices;
	ListView choiceList;
	TextView textView;
	CheckBox checkBox;

	public ChoiceField(String choiceLabel, int choiceCount) {
		this.label = choiceLabel;
		this.sizeHint = choiceCount;
	}

	/**
	 * Returns 1 in checkbox mode, 0 before the list is built, otherwise the number of list rows
	 * currently laid out as children, which can be fewer than the choices.
	 */
	public int getItemCount() {
		if (this.choices == null)
			return 1;
		if (this.choiceList == null)
			return 0;
		int count = this.choiceList.getChildCount();
		return count;
	}

	public void setLabel(String text, Image image) {
		this.label = text;
		if (this.checkBox != null)
			this.checkBox.setText(text);
	}

	/**
	 * Only states[0] is read, so the array needs at least one element.
	 */
	public void setCheckedState(boolean[] states) {
		this.checked = states[0];
		if (this.checkBox != null)
			this.checkBox.setChecked(this.checked);
	}

	@Override
	public View getView() {
		if (this.choices == null) {
			if (this.checkBox == null || this.checkBox.getContext() != MIDlet.getInstance().getApplicationContext()) {
				// Copies the old checkbox's state before replacing it so a context change keeps
				// what the user ticked.
				if (this.checkBox != null)
					this.checked = this.checkBox.isChecked();
				this.checkBox = new CheckBox(MIDlet.getInstance().getApplicationContext());
				this.checkBox.setText(this.label);
				this.checkBox.setChecked(this.checked);
				this.view = this.checkBox;
			}
		} else if (this.choiceList == null || this.choiceList.getContext() != MIDlet.getInstance().getApplicationContext()) {
			LinearLayout linearLayout = new LinearLayout(MIDlet.getInstance());
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			if (this.label != null) {
				this.textView = new TextView(MIDlet.getInstance().getApplicationContext());
				this.textView.setText(this.label);
				linearLayout.addView(this.textView);
			}
			this.choiceList = new ListView(MIDlet.getInstance().getApplicationContext());
			this.choiceList.setItemsCanFocus(true);
			this.choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ArrayAdapter listAdapter = new ArrayAdapter(MIDlet.getInstance().getApplicationContext(), R.layout.list, this.choices);
			this.choiceList.setAdapter(listAdapter);
			linearLayout.addView(this.choiceList);
			this.view = linearLayout;
		}
		return this.view;
	}

	/**
	 * Writes the checked state into states[0], first refreshing it from the live checkbox when
	 * there is one.
	 */
	public void getCheckedState(boolean[] states) {
		if (this.checkBox != null)
			this.checked = this.checkBox.isChecked();
		states[0] = this.checked;
	}

}
