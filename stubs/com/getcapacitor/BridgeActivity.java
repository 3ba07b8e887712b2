// Stand-in for Capacitor's BridgeActivity, which can't be had here: it shows a WebView with JavaScript on
// and loads the bundled web content.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.List;

public class BridgeActivity extends Activity {
    /**
     * The plugin list is ignored here, unlike Capacitor, which registers those plugins with its
     * bridge.
     */
    protected void init(Bundle savedInstanceState, List<Class<? extends Plugin>> plugins) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/public/index.html");
    }
}
