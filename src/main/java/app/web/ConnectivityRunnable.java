/*
 * Runs on a connectivity change reported through a ConnectivityCallback: it shows a toast, then
 * points the activity's WebView either at the bundled offline page or back at a live page.
 */
package app.web;

import android.widget.Toast;

import com.melvevel.grandludo.MainActivity;

import network.ConnectivityCallback;

/**
 * Mode 0 handles a lost connection, and any other mode handles its return.
 */
public final class ConnectivityRunnable implements Runnable {
    public final int mode;
    public final ConnectivityCallback holder;

    public ConnectivityRunnable(ConnectivityCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = holder.activity;
                Toast.makeText(activity, "You are offline", Toast.LENGTH_SHORT).show();
                activity.webView.loadUrl("file:///android_asset/offline.html");
                break;
            default:
                MainActivity activity2 = holder.activity;
                Toast.makeText(activity2, "Internet is back", Toast.LENGTH_SHORT).show();
                // If the last recorded homeUrl is the offline page itself, reloading it would keep
                // showing the offline screen, so the main portal page is loaded instead.
                if (!activity2.homeUrl.equals("file:///android_asset/offline.html")) {
                    activity2.webView.loadUrl(activity2.homeUrl);
                } else {
                    activity2.webView.loadUrl("https://portal.example/main.php");
                }
                break;
        }
    }
}
