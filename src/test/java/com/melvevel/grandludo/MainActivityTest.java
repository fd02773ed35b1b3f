/*
 * Robolectric tests that drive MainActivity through its lifecycle and call its WebView clients,
 * network callback and permission flow directly. They then check what the shadows recorded: loaded
 * URLs, toasts, dialogs, requested permissions and started intents. The helpers start a fully
 * set-up activity, read the last loaded URL and fetch the installed WebViewClient. Several tests
 * read and overwrite the static fields of the push library.
 */
package com.melvevel.grandludo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.TextView;

import app.lifecycle.SavedStateSaver;
import app.web.FileChooserChromeClient;
import app.web.MainWebViewClient;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import state.StateRegistry;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The bundled offline page that the activity is expected to show when the network or a page
     * load fails.
     */
    private static final String OFFLINE = "file:///android_asset/offline.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start, postCreate, resume and visible, so the activity ends up fully
     * shown.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static MainWebViewClient webClient(MainActivity activity) {
        return (MainWebViewClient) shadowOf(activity.webView).getWebViewClient();
    }

    /**
     * The URL is loaded first so that the activity's back handling sees it as the current page.
     */
    private static void back(MainActivity activity, String url) {
        activity.webView.loadUrl(url);
        activity.onBackPressed();
    }

    /**
     * Expects the push library to be set up with the application context, the given log levels and
     * a player id before any activity is built, so this must happen when the application is
     * created.
     */
    @Test
    public void launchSignsUpForPush() {
        assertSame(app, OneSignal.appContext);
        assertEquals(7, OneSignal.logCatLevel);
        assertEquals(1, OneSignal.visualLogLevel);
        assertNotNull(OneSignal.playerId);
    }

    @Test
    public void opensThePortal() {
        MainActivity activity = start();
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertTrue(settings.supportMultipleWindows());
        assertTrue(shadowOf(activity.webView).getWebChromeClient() instanceof FileChooserChromeClient);
        assertNotNull(webClient(activity));
        // The loading dialog must not be dismissible by the user.
        assertFalse(shadowOf(activity.dialog).isCancelable());
        System.out.println("WebView loaded " + loaded(activity));
        assertEquals("https://app-portal.example/main.php", loaded(activity));
    }

    /**
     * With a proxy on the network, onCreate shows a toast and finishes before it creates the
     * WebView or registers a network callback.
     */
    @Test
    public void aProxyEndsTheActivity() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("proxy.local", 8080));
        // Only create runs here, because the activity finishes during it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("Proxy detected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(activity.webView);
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    /**
     * Images are already granted, so only the notification permission is missing and gets
     * requested; each result array is then reported with a toast.
     */
    @Test
    public void missingPermissionsAreRequestedAndTheAnswerReported() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // The same request code is answered twice, once denied and once granted, to see both
        // toasts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some permissions were denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("All permissions granted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * When the platform says a rationale is due, a dialog explains first. Its negative button
     * dismisses without requesting anything; its positive button goes on to request.
     */
    @Test
    public void aDueRationaleAsksFirst() {
        ShadowApplicationPackageManager packageManager = Shadow.extract(app.getPackageManager());
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);

        MainActivity refused = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow all permissions", ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the click and dismissal work that was posted, before the
        // asserts check the result.
        shadowOf(refused.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(refused).getLastRequestedPermission());

        // A second activity in the same test; the latest dialog is now this activity's rationale.
        MainActivity accepted = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(accepted.getMainLooper()).idle();
        // Nothing was granted here, so two permissions are requested, one more than in the earlier
        // test where images were already granted.
        assertEquals(2, shadowOf(accepted).getLastRequestedPermission().requestedPermissions.length);
    }

    /**
     * Drives the registered network callback directly. An available signal while already online
     * changes nothing. Losing the network shows a toast and the offline page; getting it back
     * shows a toast and reloads the current home URL.
     */
    @Test
    public void goesOfflineAndBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first registered callback is the one the activity added during setup.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();

        callback.onAvailable(null);
        // The activity starts online, so this call neither toasts nor reloads.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(activity.webView).getReloadInvocations());

        callback.onLost(null);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        assertEquals(OFFLINE, loaded(activity));
        callback.onAvailable(null);
        assertEquals("Internet is back", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.homeUrl, loaded(activity));

        // When the home URL is the offline page itself, coming back online loads the portal's main
        // page instead.
        activity.homeUrl = OFFLINE;
        callback.onLost(null);
        callback.onAvailable(null);
        assertEquals("https://portal.example/main.php", loaded(activity));

        // Destroying the activity must unregister its network callback.
        controller.destroy();
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    /**
     * Progress below 100 shows the loading dialog, and progress 100 hides it.
     */
    @Test
    public void loadingDialogFollowsProgress() {
        MainActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertTrue(activity.dialog.isShowing());
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.dialog.isShowing());
    }

    /**
     * Each file chooser request launches an image picker that allows multiple selection, under
     * request code 1, and answers the page's callback exactly once.
     */
    @Test
    public void uploadsPickedImages() {
        MainActivity activity = start();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");

        chrome.onShowFileChooser(activity.webView, answers::add, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent chooser = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/*", chooser.getType());
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        // Multiple picks arrive as ClipData items and must come back in the same order.
        picked.setClipData(ClipData.newRawUri("", first));
        picked.getClipData().addItem(new ClipData.Item(second));
        activity.onActivityResult(1, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));

        chrome.onShowFileChooser(activity.webView, answers::add, null);
        // A single pick arrives as the intent's data URI instead of ClipData.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[]{first}, answers.get(1));

        // Opening a second chooser while one is pending answers the first with null. The cancelled
        // result then answers the second with null as well, for four answers in all.
        chrome.onShowFileChooser(activity.webView, answers::add, null);
        chrome.onShowFileChooser(activity.webView, answers::add, null);
        assertNull(answers.get(2));
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(4, answers.size());
        assertNull(answers.get(3));
    }

    /**
     * Covers each link rule of the WebViewClient. The banner page opens outside in a viewer, the
     * signup page gets the device id appended, other pages load in place and become the home URL,
     * a load error shows the offline page, and the exit page finishes the activity.
     */
    @Test
    public void routesLinks() {
        // Fixes the device's android_id that the activity appends to URLs.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "device7");
        MainActivity activity = start();
        MainWebViewClient client = webClient(activity);

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/banner2.php?id=4"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://portal.example/banner2.php?id=4", outside.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/singup.php"));
        assertEquals("https://portal.example/singup.php?android_id=device7", loaded(activity));

        // Returning false lets the WebView load the page itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/games.php"));
        assertEquals("https://portal.example/games.php", activity.homeUrl);

        // Error code -2 is the platform's host lookup failure.
        client.onReceivedError(activity.webView, -2, "host lookup", "https://portal.example/games.php");
        assertEquals(OFFLINE, loaded(activity));

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://portal.example/exit.php"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Without a player id, a finished page leaves the home URL as the last load. With one,
     * finishing the site root loads a registration URL that carries the player id, device id and a
     * notice flag. A page that already carries that flag triggers no further load.
     */
    @Test
    public void registersThePlayerOnceItHasAnId() {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "device7");
        MainActivity activity = start();
        MainWebViewClient client = webClient(activity);
        String playerId = OneSignal.playerId;

        // Clears the static id for a moment, then restores it for the next step.
        OneSignal.playerId = null;
        client.onPageFinished(activity.webView, "https://portal.example/index.php");
        assertEquals(activity.homeUrl, loaded(activity));

        OneSignal.playerId = playerId;
        client.onPageFinished(activity.webView, "https://portal.example");
        String registration = "https://portal.example/?player_id=" + playerId + "&android_id=device7&notice=true";
        assertEquals(registration, loaded(activity));

        activity.webView.loadUrl("https://portal.example/games.php");
        client.onPageFinished(activity.webView, "https://portal.example/index.php?notice=true");
        assertEquals("https://portal.example/games.php", loaded(activity));
    }

    /**
     * With the push library's context cleared, finishing a page must load nothing new and must log
     * the library's not-initialized error.
     */
    @Test
    public void withoutPushContextAnErrorIsLogged() {
        MainActivity activity = start();
        OneSignal.appContext = null;
        webClient(activity).onPageFinished(activity.webView, "https://portal.example");
        assertEquals(activity.homeUrl, loaded(activity));
        assertTrue(ShadowLog.getLogsForTag("OneSignal").stream().anyMatch(entry -> entry.type == Log.ERROR
                && entry.msg.contains("initWithContext has not been called")));
    }

    /**
     * Back on a mapped page loads that page's target, whatever the query says, and the signup page
     * stays where it is. An unmapped page with history goes back in the WebView; with no history,
     * back finishes the activity.
     */
    @Test
    public void backGoesToMappedPages() {
        MainActivity activity = start();
        back(activity, "https://app-portal.example/join.php");
        assertEquals("https://app-portal.example/ludomatch.php", loaded(activity));
        back(activity, "https://app-portal.example/profile.php?id=9");
        assertEquals("https://app-portal.example/index.php?nav=play", loaded(activity));
        back(activity, "https://app-portal.example/mywallet/deposit.php");
        assertEquals("https://app-portal.example/mywallet.php", loaded(activity));
        back(activity, "https://app-portal.example/singup.php?android_id=device7");
        assertEquals("https://app-portal.example/singup.php?android_id=device7", loaded(activity));

        // Only when the WebView has history does back call goBack instead of leaving.
        shadowOf(activity.webView).setCanGoBack(true);
        back(activity, "https://app-portal.example/rules.php");
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Back on a home page shows a custom exit dialog. No dismisses it and keeps the activity; Yes
     * dismisses it and finishes the activity.
     */
    @Test
    public void backOnHomePagesAsksBeforeExit() {
        MainActivity activity = start();
        back(activity, "https://app-portal.example/index.php?nav=play");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit Confirmation", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Are you sure you want to exit the app?",
                ((TextView) dialog.findViewById(R.id.dialogDescription)).getText().toString());
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity, "https://app-portal.example/");
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yesButton).performClick();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Saving writes the appcompat entry. On recreation that entry is consumed during create, while
     * other saved keys stay available exactly once.
     */
    @Test
    public void recreationKeepsAppCompatState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertTrue(saved.containsKey("androidx:appcompat"));

        saved.putBundle("other", new Bundle());
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        StateRegistry registry = restored.savedStateController.registry;
        assertNull(registry.consumeRestoredStateForKey("androidx:appcompat"));
        assertNotNull(registry.consumeRestoredStateForKey("other"));
        // A second consume of the same key returns null, because consuming removes the key.
        assertNull(registry.consumeRestoredStateForKey("other"));
    }

    /**
     * A fresh restarter with no tracked classes still saves an empty list under its key.
     */
    @Test
    public void restarterSavesClassesToRestore() {
        StateRegistry registry = new StateRegistry();
        new SavedStateSaver(registry);
        Bundle saved = new Bundle();
        registry.performSave(saved);
        assertEquals(new ArrayList<String>(),
                saved.getBundle("androidx.savedstate.Restarter").getStringArrayList("classes_to_restore"));
    }
}
