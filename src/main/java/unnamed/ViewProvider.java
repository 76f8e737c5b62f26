/*
 * Anything that supplies an Android View for a screen to place in its layout.
 */
package unnamed;

import android.view.View;

public interface ViewProvider {
	
	View getView();
	
}
