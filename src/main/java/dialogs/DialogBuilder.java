/*
 * Builds a new LoadingDialog from whatever fields the caller has set on params, so each call to
 * create reflects the params as they are at that moment.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import app.lifecycle.LoadingDialog;
import lifecycle.DialogParams;

public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialog create() {
        LoadingDialog dialog = new LoadingDialog(context);
        // A supplied view wins over a layout resource; with neither set (layout id 0), no custom
        // view is set.
        if (params.view != null) {
            dialog.setView(params.view);
        } else if (params.layoutResId != 0) {
            dialog.setView(LayoutInflater.from(context).inflate(params.layoutResId, null));
        }
        dialog.setMessage(params.message);
        // Each button is added only when its text is non-null.
        if (params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        // Defaults to true, from DialogParams.
        dialog.setCancelable(params.cancelable);
        return dialog;
    }
}
