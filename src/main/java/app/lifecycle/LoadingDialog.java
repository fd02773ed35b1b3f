package app.lifecycle;

import android.app.AlertDialog;
import android.content.Context;

/** The app's dialog: the loading dialog and every dialog that DialogBuilder creates. */
public final class LoadingDialog extends AlertDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
