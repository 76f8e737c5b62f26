/*
 * Builds a scrollable screen from a title, text lines, embedded views and a grid of buttons, and
 * passes button clicks to a ButtonListener. Callers fill it with addText, addView and addButton,
 * then getView turns that content into a ScrollView around a vertical layout: the title first,
 * then items in insertion order, then buttons three per row. The built view is cached until the
 * dirty flag is set or the application context changes. onClick maps a pressed Button back to its
 * ButtonEntry by label text.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class ButtonMenu
		implements MenuItem.OnMenuItemClickListener,
		View.OnClickListener, Screen {

	/**
	 * Entries in order; onClick returns at the first label match, so a label shared by two entries
	 * always resolves to the earlier one.
	 */
	Vector buttons = new Vector();
	/**
	 * Mixed list of String and ViewProvider objects; getView skips anything else.
	 */
	Vector items = new Vector();
	ButtonListener listener;
	ScrollView scrollView;
	LinearLayout contentLayout;
	TextView titleView;
	String title;
	/**
	 * Set by addText, addView, clear and setTitle so the next getView rebuilds instead of
	 * returning the cached ScrollView.
	 */
	boolean dirty = false;

	public ButtonMenu(String title) {
		this.title = title;
	}

	/**
	 * Lays buttons out left to right in horizontal rows of three, so seven entries give rows of 3,
	 * 3 and 1. InputScreen shares it, passing its own layout and click listener.
	 */
	static void addButtonRows(Vector buttons, LinearLayout contentLayout,
			View.OnClickListener onClickListener) {
		LinearLayout linearLayout = null;
		for (int index = 0; index < buttons.size(); index++) {
			ButtonEntry value = (ButtonEntry) buttons.get(index);
			Button btn = new Button(MIDlet.getInstance().getApplicationContext());
			btn.setLayoutParams(MIDlet.getInstance().wrapLayout);
			btn.setText(value.text);
			btn.setOnClickListener(onClickListener);

			if (linearLayout == null) {
				linearLayout = new LinearLayout(MIDlet.getInstance());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			}

			linearLayout.addView(btn);
			if ((index + 1) % 3 == 0) {
				contentLayout.addView(linearLayout);
				linearLayout = null;
			}
		}
		// Adds the unfinished last row when the count is not a multiple of three.
		if (linearLayout != null)
			contentLayout.addView(linearLayout);
	}

	public void addText(String text) {
		this.items.add(text);
		this.dirty = true;
	}

	public void addButton(ButtonEntry button) {
		this.buttons.add(button);
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void addView(ViewProvider view) {
		this.items.add(view);
		this.dirty = true;
	}

	public boolean onCreateMenu(Menu menu) {
		return false;
	}

	public void clear() {
		this.buttons.clear();
		this.items.clear();
		this.dirty = true;
	}

	public boolean onPrepareMenu(Menu menu) {
		menu.clear();
		return this.onCreateMenu(menu);
	}

	public void setTitle(String text) {
		title = text;
		if (this.titleView != null)
			this.titleView.setText(text);
		this.dirty = true;
	}

	public void removeButton(ButtonEntry button) {
		buttons.remove(button);
	}

	public String getTitle() {
		return title;
	}

	public View getView() {
		// Rebuilds on the first call, after content changes, or when the old views were made with
		// a different application context.
		if (this.dirty || this.scrollView == null || this.scrollView.getContext() != MIDlet.getInstance().getApplicationContext()) {
			this.dirty = false;
			// Detaching the old children lets ViewProvider views that keep their View be added to
			// the new layout, since a View that still has a parent cannot be added to another.
			if (this.contentLayout != null)
				this.contentLayout.removeAllViews();
			if (this.scrollView != null)
				this.scrollView.removeAllViews();
			this.scrollView = new ScrollView(MIDlet.getInstance().getApplicationContext());
			this.contentLayout = new LinearLayout(MIDlet.getInstance().getApplicationContext());
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			this.titleView = new TextView(MIDlet.getInstance().getApplicationContext());
			this.titleView.setLayoutParams(MIDlet.getInstance().fullWidthLayout);
			this.contentLayout.addView(this.titleView);
			this.setTitle(this.title);
			for (int index = 0; index < this.items.size(); index++) {
				Object item = this.items.get(index);
				if (item instanceof String) {
					TextView textView = new TextView(MIDlet.getInstance().getApplicationContext());
					textView.setLayoutParams(MIDlet.getInstance().wrapLayout);
					textView.setText((String) item);
					this.contentLayout.addView(textView);
				} else if (item instanceof ViewProvider) {
					this.contentLayout.addView(((ViewProvider) item).getView());
				}
			}
			addButtonRows(this.buttons, this.contentLayout, this);
			this.scrollView.addView(this.contentLayout);
		}
		return this.scrollView;
	}

	public void onClick(View view) {
		if (!(view instanceof Button))
			return;
		Button button = (Button) view;
		for (int index = 0; index < this.buttons.size(); index++) {
			ButtonEntry value = (ButtonEntry) this.buttons.get(index);
			if (value.text.equals(button.getText())) {
				// listener must be set first; with none, a matching click throws
				// NullPointerException.
				this.listener.onButtonClick(value, this);
				return;
			}
		}
	}

	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}
}
