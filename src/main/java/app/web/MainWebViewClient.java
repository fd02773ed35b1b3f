/*
 * Steers the activity's WebView. After one of four landing pages finishes loading, it reloads the
 * portal with the OneSignal player id and the device's android_id, at most once per activity. It
 * sends any load error to the offline asset page. For each URL it decides whether to hand the link
 * to another app, rewrite it, exit, or let the WebView load it and record it as homeUrl. The
 * permissionsRequested flag ends the cycle, because the reloaded URL also ends in notice=true and
 * is itself a matched landing page.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.OSDeviceState;
import com.onesignal.OSEmailSubscriptionState;
import com.onesignal.OSPermissionState;
import com.onesignal.OSSMSSubscriptionState;
import com.onesignal.OSSubscriptionState;
import com.onesignal.OneSignal;
import com.melvevel.grandludo.MainActivity;

import compat.TextUtil;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Only these exact URLs qualify. Any other path or query string skips the player-id step.
        if ((url.equals("https://portal.example") ||
             url.equals("https://portal.example/") ||
             url.equals("https://portal.example/index.php") ||
             url.equals("https://portal.example/index.php?notice=true")) &&
            !activity.permissionsRequested) {

            // The device state is built from the current subscription, permission, email and SMS
            // states. Without an app context it stays null, and nothing is loaded.
            Context context = OneSignal.appContext;
            OSDeviceState deviceState = null;
            if (context == null) {
                OneSignal.logger.error("OneSignal.initWithContext has not been called. Could not get OSDeviceState");
            } else {
                OSSubscriptionState subscriptionState = OneSignal.getCurrentSubscriptionState(context);
                OSPermissionState permissionState = OneSignal.getCurrentPermissionState(OneSignal.appContext);
                OSEmailSubscriptionState emailState = OneSignal.getCurrentEmailSubscriptionState(OneSignal.appContext);
                OSSMSSubscriptionState smsState = OneSignal.getCurrentSMSSubscriptionState(OneSignal.appContext);
                deviceState = new OSDeviceState(subscriptionState, permissionState, emailState, smsState);
            }

            if (deviceState != null) {
                String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                String playerId = deviceState.getUserId();
                // With no player id yet, the flag stays false, so the next finished landing page
                // tries again.
                if (playerId == null || playerId.isEmpty()) {
                    return;
                }
                String playerUrl = "https://portal.example/?player_id=" + playerId + "&android_id=" + androidId
                             + "&notice=true";
                activity.webView.loadUrl(playerUrl);
                activity.permissionsRequested = true;
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Any error reported through this callback replaces the current page with the bundled
        // offline page.
        activity.webView.loadUrl("file:///android_asset/offline.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // URLs with these prefixes are sent to whatever app handles ACTION_VIEW for them.
        // Returning true keeps the WebView from loading them itself.
        if (url.startsWith("https://portal.example/redirect_to_telegram.php") ||
            url.startsWith("https://portal.example/redirect_to_whatsapp.php") ||
            url.startsWith("https://portal.example/redirect_to_telegram_group.php") ||
            url.startsWith("https://portal.example/banner2.php") ||
            url.startsWith("https://portal.example/banner1.php") ||
            url.startsWith("https://portal.example/banner3.php") ||
            url.startsWith("https://portal.example/developer.php")) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        // The signup page is reloaded with the device's android_id appended. The exit page closes
        // every activity in the task instead of loading.
        if (url.equals("https://portal.example/singup.php")) {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            String newUrl = TextUtil.concat("https://portal.example/singup.php?android_id=", androidId);
            activity.webView.loadUrl(newUrl);
            return true;
        } else if (url.equals("https://portal.example/exit.php")) {
            activity.finishAffinity();
            return true;
        } else {
            // Every other URL is recorded as homeUrl, which ConnectivityRunnable reloads when the
            // connection returns. Returning false lets the WebView load it normally.
            activity.homeUrl = url;
            return false;
        }
    }
}
