// Stand-in for the social SDK's web-view wrapper (PlayPhone MultiNet, not on Maven Central).
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A WebView with the short-named visibility and layout helpers that the SDK code calls.
 */
public class WebViewWrapper extends WebView {

    public WebViewWrapper(Context context) {
        super(context);
    }

    /** Sets the visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void a(int visibility) {
        setVisibility(visibility);
    }

    /** The visibility. */
    public int b() {
        return getVisibility();
    }

    /** The height asked for in the layout parameters, else the laid-out height. */
    public int c() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null ? params.height : getHeight();
    }

    /** Sets the layout parameters. */
    public void a(ViewGroup.LayoutParams params) {
        setLayoutParams(params);
    }

    /** Asks for a new layout pass. */
    public void a() {
        requestLayout();
    }
}
