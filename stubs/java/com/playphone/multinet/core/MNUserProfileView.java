// Stand-in for the social SDK's user-profile view (PlayPhone MultiNet, not on Maven Central):
// a plain layout holding the state that the program's web-view code reads and sets through the
// SDK's static accessors. It opens no SDK page of its own.
package com.playphone.multinet.core;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import unnamed.BridgeListener;
import unnamed.Notification;
import unnamed.WebViewWrapper;

/**
 * A vertical layout with a main web view, a second (navigation) web view and a loading
 * indicator, each made on first use, on the thread that first asks for it.
 */
public class MNUserProfileView extends LinearLayout {
    private Notification core;
    private BridgeListener bridge;
    private String webServerUrl;
    private final Collection<String> trustedHosts = Collections.synchronizedSet(new HashSet<String>());
    private WebViewWrapper mainView;
    private WebViewWrapper navView;
    private View loadingIndicator;
    private boolean mainLoading;
    private boolean navLoading;
    private boolean welcomePending = true;
    private boolean reloadPending;
    private boolean navCheckPending;
    private String lastError;

    public MNUserProfileView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Keeps the bridge that receives this view's session events. */
    public void a(BridgeListener listener) {
        bridge = listener;
    }

    /** Keeps the core whose pages this view shows. */
    public void a(Notification notification) {
        core = notification;
    }

    /** Runs a script result in the main web view's page. */
    public void b(String script) {
        d(this).loadUrl("javascript:" + script);
    }

    /** The core set by {@link #a(Notification)}, null before. */
    public static Notification a(MNUserProfileView view) {
        return view.core;
    }

    /** True when the given web view has no page load in progress, so a new load may start. */
    public static boolean a(MNUserProfileView view, WebViewWrapper webView) {
        if (webView == view.mainView)
            return !view.mainLoading;
        if (webView == view.navView)
            return !view.navLoading;
        return true;
    }

    /** Sets the web-server base URL that pages are built on. */
    public static void a(MNUserProfileView view, String url) {
        view.webServerUrl = url;
    }

    /** Sets whether the welcome page is still to be loaded (true until it is requested). */
    public static void a(MNUserProfileView view, boolean pending) {
        view.welcomePending = pending;
    }

    /** Opens a URI that a page handed to the app host, in the main web view. */
    public static void a(MNUserProfileView view, Uri uri) {
        d(view).loadUrl(uri.toString());
    }

    /** The web-server base URL, null when none is known. */
    public static String b(MNUserProfileView view) {
        return view.webServerUrl;
    }

    /** Sets whether a reload of the pages is pending. */
    public static void b(MNUserProfileView view, boolean pending) {
        view.reloadPending = pending;
    }

    /** The hosts whose pages may load without the navigation check. */
    public static Collection<String> c(MNUserProfileView view) {
        return view.trustedHosts;
    }

    /** Sets whether a navigation check runs in the second web view's page. */
    public static void c(MNUserProfileView view, boolean pending) {
        view.navCheckPending = pending;
    }

    /** The main web view, made and added on first use. */
    public static synchronized WebViewWrapper d(MNUserProfileView view) {
        if (view.mainView == null) {
            view.mainView = new WebViewWrapper(view.getContext());
            view.addView(view.mainView);
        }
        return view.mainView;
    }

    /** Sets whether the main web view is loading a page. */
    public static void d(MNUserProfileView view, boolean loading) {
        view.mainLoading = loading;
    }

    /** The second (navigation) web view, made and added on first use. */
    public static synchronized WebViewWrapper e(MNUserProfileView view) {
        if (view.navView == null) {
            view.navView = new WebViewWrapper(view.getContext());
            view.addView(view.navView);
        }
        return view.navView;
    }

    /** Sets whether the second web view is loading a page. */
    public static void e(MNUserProfileView view, boolean loading) {
        view.navLoading = loading;
    }

    /** Keeps the description of the last failed page load. */
    public static void h(MNUserProfileView view, String description) {
        view.lastError = description;
    }

    /** True: this view shows a loading indicator while a page loads. */
    public static boolean i() {
        return true;
    }

    /** True when pages of the host load without the navigation check. */
    public static boolean i(MNUserProfileView view, String host) {
        return view.trustedHosts.contains(host);
    }

    /** True while the main web view is loading a page. */
    public static boolean l(MNUserProfileView view) {
        return view.mainLoading;
    }

    /** True while the second web view is loading a page. */
    public static boolean m(MNUserProfileView view) {
        return view.navLoading;
    }

    /** The loading indicator, made and added on first use. */
    public static synchronized View n(MNUserProfileView view) {
        if (view.loadingIndicator == null) {
            view.loadingIndicator = new ProgressBar(view.getContext());
            view.addView(view.loadingIndicator);
        }
        return view.loadingIndicator;
    }

    /**
     * True when a navigation may load without waiting for the page's check. Always false here:
     * no page tells this view that its check is missing.
     */
    public static boolean o(MNUserProfileView view) {
        return false;
    }

    /**
     * The app host a page talks to: its results go back as scripts into the view's pages.
     */
    public static class MNWebViewAppHost {
        public MNUserProfileView a;

        public MNWebViewAppHost(MNUserProfileView view) {
            a = view;
        }

        /** Runs a result script in the main web view's page. */
        public void a(String script) {
            a.b(script);
        }

        /** Runs a result script in the second web view's page. */
        public void b(String script) {
            e(a).loadUrl("javascript:" + script);
        }
    }
}
