/*
 * Before the Capacitor bridge starts, the activity reads the installed WebView's major version
 * from whichever of three packages is found first. If that number is below 49, it creates a
 * throwaway WebView and reads the version from its user agent instead. If that is also below 49,
 * it shows a long toast and, four seconds later, opens the store listing for the system WebView.
 * The bridge is then initialised with an empty extra-plugin list.
 */
package com.misaza.fridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the check finishes before the bridge sets up, while any
        // store prompt it posts fires later on this thread's looper.
        checkWebview();
        super.onCreate(savedInstanceState);
        // The anonymous ArrayList subclass with an instance initializer is empty here, and any
        // plugin classes added inside the braces are passed to init.
        init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {{
            // Additional plugins you've installed go here
        }});
    }

    public void checkWebview(){
        final PackageManager pm = this.getPackageManager();
        String wv;
        String wvVersion;
        String uaString;
        int wvMajor;
        // The three package names are tried in order and the first one found supplies the version.
        // If none exists, wvVersion becomes "10", which parses as 10 and forces the user-agent
        // check below.
        try{
            wvVersion = pm.getPackageInfo( "com.google.android.webview", 0 ).versionName;
        }catch (PackageManager.NameNotFoundException e){
            try{
                wvVersion = pm.getPackageInfo( "com.android.webview", 0 ).versionName;
            }catch (PackageManager.NameNotFoundException ev){
                try{
                    wvVersion = pm.getPackageInfo( "com.android.chrome", 0 ).versionName;
                }catch (PackageManager.NameNotFoundException ei) {
                    wvVersion = "10";
                    Log.e("Webview error", "No standard webview implemented");
                }
            }
        }
        // Reads the part before the first dot as the major version, e.g. "120.0.6099.43" gives
        // "120" and 120.
        wv = wvVersion.split("\\.")[0];
        try {
            wvMajor = Integer.parseInt(wv);
        }catch(NumberFormatException nfe){
            // in case we're unable to parse any number in this string
            Log.e("nfe", "nfe");
            // Since 50 is not below 49, an unparsable version skips the user-agent check and shows
            // no prompt.
            wvMajor = 50;
        }
        if (wvMajor < 49){
            // Detect the default webview on this device
            WebView webView = new WebView(getApplicationContext());
            WebSettings webSettings = webView.getSettings();
            uaString = webSettings.getUserAgentString(); // has Chrome/49.0.0 as part of string
            int idx = uaString.indexOf("Chrome");
            // Skips the 7 characters of "Chrome/" and keeps the major version, e.g. "Chrome/120.0.0"
            // gives "120".
            uaString = uaString.substring(idx+7).split("\\.")[0];
            // A user-agent major below 49, for example "Chrome/45.0" giving 45, leads to the log,
            // toast and delayed store prompt.
            if (Integer.parseInt(uaString) < 49) {
                Log.e("Webview is too old", "Error: Please install Android System Webview from the Play Store before running this app");
                Log.d("Webview Version", uaString);
                Toast.makeText(this, "Error: Please install Android System Webview from the Play Store before running this app", Toast.LENGTH_LONG).show();


                // The 4000 ms delay gives the toast time to appear before another activity opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview")));
                        }
                        catch (ActivityNotFoundException anfe){
                            // If no app handles market: links, the same listing opens as an https
                            // page instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")));
                        }
                    }
                }, 4000);
            }
        }
    }
}
