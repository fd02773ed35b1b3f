/*
 * Chrome client for the activity's WebView. It ties page-load progress to the activity's loading
 * dialog and answers a page's file input by launching a system picker for images. The page's
 * callback is stored on the activity as filePathCallback, so the picker result for request code 1
 * can be handed back there.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melvevel.grandludo.MainActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Any progress below 100 keeps the dialog up, and 100 closes it. The isShowing check stops
        // a load that reports several progress steps from calling show again.
        if (newProgress == 100) {
            activity.dialog.dismiss();
        } else if (!activity.dialog.isShowing()) {
            activity.dialog.show();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     FileChooserParams fileChooserParams) {
        ValueCallback<Uri[]> previousCallback = activity.filePathCallback;
        // A callback left from an earlier chooser is answered with null first, so that page input
        // gets a cancelled result instead of never hearing back.
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        activity.filePathCallback = valueCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        activity.startActivityForResult(
            Intent.createChooser(intent, "File Chooser"),
            1
        );
        // Returning true tells the WebView the app has taken over the chooser and will deliver the
        // result through the callback.
        return true;
    }
}
