/*
 * Keeps a MNUserProfileView's loading state in step with its WebViews. Page start marks the view
 * hidden, while page finish or error marks it shown. Each of these goes through updateVisibility,
 * which then recomputes the visibility of n(profileView). URL loads in the view equal to
 * e(profileView) may be routed through a JavaScript check instead of loading directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.playphone.multinet.core.MNUserProfileView;

import java.net.MalformedURLException;
import java.net.URL;

public class ProfileWebViewClient extends WebViewClient
{
    final MNUserProfileView profileView;
    
    private ProfileWebViewClient(MNUserProfileView profileView)
    {
        super();
        
        this.profileView = profileView;
    }

    /**
     * The public constructor needs an AccessMarker argument and hands off to the private
     * constructor.
     */
    public ProfileWebViewClient(MNUserProfileView profileView, AccessMarker marker)
    {
        this(profileView);
    }

    /**
     * First records the flag for whichever of d(profileView) or e(profileView) is this WebView;
     * other views change nothing. Then, only when the static i() returns true, n(profileView) is
     * shown if l or m returns true and made INVISIBLE if both return false.
     */
    private void updateVisibility(WebView view, boolean hidden)
    {
        if (view == MNUserProfileView.d(this.profileView)) 
        {
            MNUserProfileView.d(this.profileView, hidden);
        } 
        else if (view == MNUserProfileView.e(this.profileView)) 
        {
            MNUserProfileView.e(this.profileView, hidden);
        }
        
        if (MNUserProfileView.i()) 
        {
            if (!MNUserProfileView.l(this.profileView) && !MNUserProfileView.m(this.profileView)) 
            {
                MNUserProfileView.n(this.profileView).setVisibility(View.INVISIBLE);
            } 
            else 
            {
                 MNUserProfileView.n(this.profileView).setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void onPageFinished(WebView webview, String s)
    {
        updateVisibility(webview, false);
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        updateVisibility(webview, true);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String s1)
    {
        updateVisibility(webview, false);
        // The error description is passed on to h after the visibility update.
        MNUserProfileView.h(this.profileView, description);
    }

    /**
     * Returning false lets the WebView load the URL itself; returning true tells it the load has
     * been handled.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        WebViewWrapper editProfileWebView = MNUserProfileView.e(this.profileView);

        try {            
            if(webview == editProfileWebView)
            {
                URL url = new URL(s);

                // Paths starting with "apphost_" are always loaded normally, skipping the host
                // check below.
                if(url.getPath().startsWith("apphost_"))
                    return false;
                
                if( ! MNUserProfileView.i(this.profileView, url.getHost()))
                {
                    // When i rejects the host, the URL is not loaded directly. Instead it is
                    // passed, JSON-escaped, to the page's MN_NavBarCheckLoadUrl(url, null), and
                    // the value returned by o decides whether the WebView still loads it.
                    MNUserProfileView.c(this.profileView, true);
                                        
                    String jsUrl = "javascript:MN_NavBarCheckLoadUrl(" + JsonUtils.escape(s) +",null)";
                    MNUserProfileView.e(this.profileView).loadUrl(jsUrl);
                    return !MNUserProfileView.o(this.profileView);
                }
            }
            
        }
        catch(MalformedURLException err)
        {}

        // A malformed URL, a different WebView or an accepted host all end here, so the WebView
        // loads the URL normally.
        return false;
    }

}
