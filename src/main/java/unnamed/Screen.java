package unnamed;

import android.view.Menu;
import android.view.View;

/**
 * A screen supplies its options menu hooks and its root view.
 */
public interface Screen {
	
	// Core concepts for a basic screen.
	public abstract boolean onCreateMenu(Menu menu);
	public abstract boolean onPrepareMenu(Menu menu);
	public abstract View getView();
	
}
