/*
 * Robolectric tests that launch MainActivity through the launcher intent with a faked WebView
 * package and user-agent Chrome version, and check whether a warning toast and a Play Store intent
 * follow. The start helper installs the package, sets the user agent, builds the activity, checks
 * that nothing starts at once, then advances the main looper 4000 ms and returns the next started
 * intent, or null if none.
 */
package com.misaza.fridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Starts the app as the launcher does and returns what it started 4000 ms later.
    private Intent start(String packageName, String version, String chrome) {
        // A null name installs no package, so versionSources can test the user-agent version
        // alone: 40 leads to a started intent, 120 does not.
        if (packageName != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = version;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; wv) Chrome/" + chrome + ".0.1.2 Mobile");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.misaza.fridge");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Nothing may start during setup, so any prompt must wait for the delay that idleFor runs
        // through.
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The WebView is taken as the first child of the content view, where setContentView in the
        // stub puts it.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/public/index.html", shadowOf(webView).getLastLoadedUrl());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startsBridgeQuietlyWithCurrentWebView() {
        assertNull(start("com.google.android.webview", "120.0.6099.43", "120"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void oldWebViewWarnsThenOpensStore() {
        Intent store = start("com.google.android.webview", "48.0.2564.106", "48");
        assertEquals("Error: Please install Android System Webview from the Play Store before running this app",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.webview", store.getDataString());
    }

    @Test
    public void storeFallsBackToWebPageWithoutMarketApp() {
        String page = "https://play.google.com/store/apps/details?id=com.google.android.webview";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        // With checks on, starting an intent that nothing resolves fails, so only the web page
        // registered above can open.
        shadowOf(app).checkActivities(true);
        assertEquals(page, start("com.google.android.webview", "48.0.2564.106", "48").getDataString());
    }

    @Test
    public void versionSources() {
        assertNotNull(start(null, null, "40"));
        assertNull(start(null, null, "120"));
        // An installed Chrome at 120, or a webview version "x1" that is not a number, starts
        // nothing even though the user agent says 40.
        assertNull(start("com.android.chrome", "120.0.6099.43", "40"));
        assertNull(start("com.android.webview", "x1", "40"));
    }
}
