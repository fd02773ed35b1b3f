/*
 * Hosts the remote portal inside a WebView and adds native behaviour around it. The constructor
 * registers saved-state hooks and a multiple-permission launcher whose result goes to a
 * TaskAdapter of kind 7. onCreate quits when a proxy is set, then configures the WebView, builds a
 * loading dialog, requests missing runtime permissions and checks connectivity. onBackPressed maps
 * known portal URLs to a parent page and shows an exit dialog on the home pages. onActivityResult
 * answers the WebView file chooser stored in filePathCallback, and onDestroy unregisters the
 * network callback registered in onCreate.
 */
package com.melvevel.grandludo;

import transport.TaskAdapter;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.onesignal.OneSignal;

import compat.PermissionChecks;

import dialogs.DialogBuilder;

import app.lifecycle.LoadingDialog;
import app.lifecycle.SavedStateSaver;
import app.lifecycle.AppCompatStateRestorer;
import lifecycle.CompatActivity;

import network.ConnectivityCallback;

import app.web.ExitAppListener;
import app.web.DialogDismissListener;
import app.web.ItemChoiceListener;
import app.web.DialogCancelListener;
import app.web.FileChooserChromeClient;
import app.web.MainWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CompatActivity {
    /**
     * Assigned in onCreate; onBackPressed reads its current URL, so back presses rely on onCreate
     * having run past the proxy check.
     */
    public WebView webView;
    /**
     * Pending file-chooser callback; onActivityResult answers it once for request code 1 and then
     * sets it to null, so a stored callback is never answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Non-cancelable loading dialog built in onCreate from the progress layout; it is only created
     * there, not shown.
     */
    public LoadingDialog dialog;
    /**
     * Starts true; below API 24 the one-time check in onCreate sets it, and from API 24 this
     * activity is handed to ConnectivityCallback.
     */
    public boolean online = true;
    /**
     * Stays null below API 24 or when onCreate exits on a proxy; onDestroy tests it before
     * unregistering.
     */
    public ConnectivityCallback networkCallback;

    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * First page loaded by onCreate, before the connectivity check may replace it with the offline
     * page.
     */
    public String homeUrl = "https://app-portal.example/main.php";

    /**
     * Registered in the constructor; onCreate launches it directly when no rationale is needed.
     */
    public final ActivityResultLauncher permissionLauncher;
    public boolean permissionsRequested = false;

    public MainActivity() {
        super();
        // Registers SavedStateSaver as the saved-state provider under the key "androidx:appcompat"
        // and adds AppCompatStateRestorer as a listener that runs once a context is available.
        savedStateController.registry.registerProvider("androidx:appcompat", new SavedStateSaver(this));
        addContextAvailableListener(new AppCompatStateRestorer(this));

        //permission new API Start
        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        // Kind 7 selects no branch of its own; the launcher result reaches
        // TaskAdapter.onActivityResult, which casts this activity back and shows a toast.
        TaskAdapter callback = new TaskAdapter(7, this);
        // Registering in the constructor happens before the activity reaches STARTED, which the
        // registry requires for lifecycle-bound launchers; the counter makes each key unique, e.g.
        // "activity_rq#0" for the first registration.
        permissionLauncher = activityResultRegistry.register("activity_rq#" + nextRequestCode.getAndIncrement(), this, contract, callback);
        //permission new API END
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays null when the intent holds neither ClipData nor a data URI, so the callback then
        // receives null just as on cancel.
        Uri[] results = null;

        // Request code 1 is the file chooser; any other code goes straight to the superclass.
        if (requestCode == 1) {
            // No pending callback means there is nobody to answer, so the result is passed on
            // unchanged.
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            // A missing intent or a result other than RESULT_OK still answers the callback with
            // null, because a callback that is never answered leaves the page's file request
            // unanswered.
            if (intent == null || resultCode != RESULT_OK) {
                // Handle cancellation or error
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            ClipData clipData = intent.getClipData();
            // Multi-select answers arrive as ClipData; three picked images give a three-element
            // array in pick order.
            if (clipData != null) {
                results = new Uri[intent.getClipData().getItemCount()];
                for (int i=0; i<intent.getClipData().getItemCount(); i++) {
                    results[i] = intent.getClipData().getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                // A single pick arrives as the intent's data URI and becomes a one-element array.
                results = new Uri[]{intent.getData()};
            }

            filePathCallback.onReceiveValue(results);
            // Cleared after delivery so a later unrelated result for request code 1 cannot reach
            // this used callback.
            filePathCallback = null;
        }

        // Reached for every request code, including handled file-chooser results.
        super.onActivityResult(requestCode, resultCode, intent);
    }


     //Exit Confirmation  start

    @Override
    public final void onBackPressed() {

        // May be null before any page has loaded; the else branch at the end then falls back to
        // default handling.
        String currentUrl = webView.getUrl();

        // Any page whose URL contains "android_id" swallows the back key, so it cannot be left
        // this way.
        if (webView.getUrl() != null && webView.getUrl().contains("android_id")) {
            return;
        }

        if (currentUrl != null) {

            // Each exact URL maps to a fixed parent page; the first matching branch wins and
            // returns, so order matters.
            if (currentUrl.equals("https://app-portal.example/join.php")) {
                webView.loadUrl("https://app-portal.example/ludomatch.php");
                return;
            }else if(currentUrl.equals("https://app-portal.example/upload_screenshot.php")){
                webView.loadUrl("https://app-portal.example/ludomatch.php");
                return;
            } else if (currentUrl.equals("https://app-portal.example/ludomatch.php")) {
                webView.loadUrl("https://app-portal.example");
                return;
            } else if (currentUrl.equals("https://app-portal.example/editprofile.php")) {
                webView.loadUrl("https://app-portal.example/profile.php");
                return;
            } else if (currentUrl.equals("https://app-portal.example/profile.php?nav=me")) {
                // The exact nav=me URL is tested before the broader contains check below, though
                // both lead to the same play page.
                webView.loadUrl("https://app-portal.example/index.php?nav=play");
                return;
            } else if(currentUrl.contains("https://app-portal.example/profile.php")){
                webView.loadUrl("https://app-portal.example/index.php?nav=play");
                return;
            } else if (currentUrl.equals("https://app-portal.example/mywallet.php")) {
                webView.loadUrl("https://app-portal.example");
                return;
            } else if (currentUrl.equals("https://app-portal.example/mywallet2.php")) {
                webView.loadUrl("https://app-portal.example/profile.php");
                return;
            } else if (currentUrl.equals("https://app-portal.example/mywallet/transactions.php")
                    || currentUrl.equals("https://app-portal.example/mywallet/withdraw.php")
                    || currentUrl.equals("https://app-portal.example/mywallet/deposit.php")
                    || currentUrl.equals("https://app-portal.example/mywallet/winningtogaming.php")) {

                // Each wallet sub-page returns to the wallet overview rather than through WebView
                // history.
                webView.loadUrl("https://app-portal.example/mywallet.php");
                return;
            } else if (currentUrl.contains("https://app-portal.example/singup.php")) {
                webView.loadUrl("https://app-portal.example/login.php");
                return;
            } else if (currentUrl.equals("https://app-portal.example/admin.php?nav=chat")) {
                webView.loadUrl("https://app-portal.example/index.php?nav=play");
                return;
            } else if (currentUrl.equals("https://app-portal.example/index.php?nav=play")) {
                // If we are on the index page, ask if the user wants to exit the app
                DialogBuilder builder = new DialogBuilder(this);

                // Set custom layout
                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent because the dialog hosts the view; root layout params
                // from the XML are therefore not applied.
                View dialogView = inflater.inflate(R.layout.layout_exit_alert_dialog, null);
                // Handing the builder an inflated view, not a layout id, lets the code look up and
                // wire its children before showing it.
                builder.params.view = dialogView;
                builder.params.layoutResId = 0;


                // Created before the buttons are wired because both listeners need the dialog
                // instance to act on.
                LoadingDialog dialog = builder.create();

                // Initialize views
                TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
                TextView dialogDescription = dialogView.findViewById(R.id.dialogDescription);
                Button yesButton = dialogView.findViewById(R.id.yesButton);
                Button noButton = dialogView.findViewById(R.id.noButton);

                // Set dialog content
                dialogTitle.setText("Exit Confirmation");
                dialogDescription.setText("Are you sure you want to exit the app?");

                // Set button click listeners
                yesButton.setOnClickListener(new ExitAppListener(this,dialog,0));
                // Both listeners hold this dialog; the exit listener also holds this activity.
                noButton.setOnClickListener(new DialogDismissListener(dialog,0));


                // Show the dialog
                dialog.show();
            } else if (currentUrl.equals("https://app-portal.example") ||
                    currentUrl.equals("https://app-portal.example/") ||
                    currentUrl.equals("https://app-portal.example/login.php?type=siteadmin") ||
                    currentUrl.equals("https://app-portal.example/login.php?type=siteadmin/#") ||
                    currentUrl.equals("https://app-portal.example/index.php") ||
                    currentUrl.equals("https://app-portal.example/#") ||
                    currentUrl.equals("https://app-portal.example/index.php/#")) {
                // If we are on the main page, ask if the user wants to exit the app
                DialogBuilder builder = new DialogBuilder(this);
                // Set custom layout
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.layout_exit_alert_dialog, null);
                // Same setup as the play-tab branch; these root, index and admin-login variants,
                // with or without a trailing "#", are treated as home pages.
                builder.params.view = dialogView;
                builder.params.layoutResId = 0;
                // Create the dialog
                LoadingDialog dialog = builder.create();
                // Initialize views
                TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
                TextView dialogDescription = dialogView.findViewById(R.id.dialogDescription);
                Button yesButton = dialogView.findViewById(R.id.yesButton);
                Button noButton = dialogView.findViewById(R.id.noButton);

                // Set dialog content
                dialogTitle.setText("Exit Confirmation");
                dialogDescription.setText("Are you sure you want to exit the app?");

                // Set button click listeners
                yesButton.setOnClickListener(new ExitAppListener(this,dialog,1));
                // The trailing 1 here, against 0 above, is the only thing that tells the two exit
                // dialogs apart.
                noButton.setOnClickListener(new DialogDismissListener(dialog,1));


                // Show the dialog
                dialog.show();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // With no history left, the default back handling runs.
                super.onBackPressed();
            }
        } else {
            // No URL at all also falls back to the default back handling.
            super.onBackPressed();
        }
    }
    //Exit Confirmation  end

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById below can find the WebView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Close the app when a proxy is configured
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // ConnectivityManager.getDefaultProxy exists only from API 23, so older devices skip the
        // proxy check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ProxyInfo proxyInfo = cm.getDefaultProxy();
            // A proxy counts only when it names a host; the toast shows and the activity finishes.
            if (proxyInfo != null && proxyInfo.getHost() != null) {
                Toast.makeText(MainActivity.this, "Proxy detected", Toast.LENGTH_LONG).show();
                finish();
                // Returning here skips all later setup, so webView stays null and networkCallback
                // is never registered.
                return;
            }
        }

        // Repeats the OneSignal setup that ApplicationClass.onCreate already performs, without the
        // log-level and prompt calls.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Initialize WebView
        webView = findViewById(R.id.webView);

        // Set WebView settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // With multiple windows enabled, window.open and target=_blank requests are routed to the
        // chrome client's onCreateWindow instead of loading in place.
        webSettings.setSupportMultipleWindows(true);

        // The chrome client receives this activity, the object that owns filePathCallback and
        // onActivityResult for the chooser.
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new MainWebViewClient(this));

        // Loading starts before the permission and connectivity checks below.
        webView.loadUrl(homeUrl); // load default

        DialogBuilder loadingDialog = new DialogBuilder(this);

        // Set the Cancelable option to false
        loadingDialog.params.cancelable = false;

        // Set the view for the loading dialog's contents
        loadingDialog.params.view=null;
        // The loading dialog is built from a layout id, so the view is left null.
        loadingDialog.params.layoutResId=R.layout.layout_loading_progress_dialog;

        // Only created and stored in the field, not shown here.
        dialog = loadingDialog.create();


         //Notification Permission START

        List<String> permissionRequestList = new ArrayList<>();

// Determine the required permissions based on the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and up ask for media images and notifications; notifications need no runtime
            // grant on older releases.
            String[] permissionArray = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.POST_NOTIFICATIONS
            };

            permissionRequestList = new ArrayList<>();
            for (String permission : permissionArray) {
                // Only permissions not yet granted are collected, so the list is empty when
                // everything is granted and nothing is requested.
                if (PermissionChecks.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequestList.add(permission);
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 to 32 ask only for storage reads; below API 23 the list stays empty because
            // permissions are granted at install time.
            String[] permissionArray = {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            permissionRequestList = new ArrayList<>();
            for (String permission : permissionArray) {
                if (PermissionChecks.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionRequestList.add(permission);
                }
            }

        }

// Request permissions if necessary
        if (!permissionRequestList.isEmpty()) {
            // Converted to an array because both the launcher and the rationale listener take a
            // String array.
            String[] permissionsToRequest = permissionRequestList.toArray(new String[0]);

            // One permission needing a rationale is enough to show the explanation dialog for the
            // whole set.
            boolean shouldExplainPermissions = false;
            for (String permission : permissionsToRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission)) {
                    shouldExplainPermissions = true;
                    break;
                }
            }

            // With a rationale, the request is deferred to the dialog; otherwise the launcher runs
            // at once and TaskAdapter reports the outcome.
            if (shouldExplainPermissions) {
                // Create a dialog explaining the need for permissions
                DialogBuilder builder = new DialogBuilder(this);
                builder.params.message = "Please allow all permissions";
                builder.params.cancelable = false; // Set cancelable to false if needed

                // Set positive button listener
                builder.params.positiveText = "YES";
                // Receives this activity and the same array, so a YES press has everything needed
                // to request them.
                builder.params.positiveListener = new ItemChoiceListener(this,permissionsToRequest);

                // Set negative button listener
                builder.params.negativeText = "NO";
                // NO goes to DialogCancelListener and this method requests nothing further.
                builder.params.negativeListener = new DialogCancelListener();

                builder.create().show();
            } else {
                // Directly request permissions without showing a dialog
                permissionLauncher.launch(permissionsToRequest);
            }
        }
    //NotificationPermission END

        //Internet Connection Checking

        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // From API 24 on, the callback tracks online state on its own. Older devices get a
                // single check; without a connection the offline page is loaded. The callback is
                // unregistered in onDestroy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Kind 1 selects the callback's behaviour and this activity is its target.
                    networkCallback = new ConnectivityCallback(1, this);
                    // registerDefaultNetworkCallback is only available from API 24, hence this
                    // branch.
                    CM.registerDefaultNetworkCallback(networkCallback);
                }else{

                // Only reached below API 24, so the inner API 23 test covers exactly API 23.
                boolean connected = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The check needs an active network that reports the internet capability; a
                    // network that reports it but has no real connectivity still counts as
                    // connected.
                    NetworkCapabilities capabilities = CM.getNetworkCapabilities(CM.getActiveNetwork());
                    connected = capabilities != null &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                } else {
                    // Below API 23 the deprecated NetworkInfo path is used; a null result means
                    // there is no active network.
                    NetworkInfo info = CM.getActiveNetworkInfo();
                    connected = info != null && info.isConnected();
                }
                if (connected) {
                // Connection success
                online = true;
                // Reload refetches the page already requested from homeUrl above.
                webView.reload();
            } else {
                // No connection
                online = false;
                // Replaces the portal with the offline page bundled in the app's assets.
                webView.loadUrl("file:///android_asset/offline.html");
            }
                }

    }

    @Override
    protected void onDestroy() {
        // Unregistering a callback that was never registered throws IllegalArgumentException, so
        // the null check covers API levels below 24 and the early proxy exit.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }

}
