package app.lifecycle;

import android.app.AlertDialog;
import android.content.Context;

/** The app's dialog; LoadingDialog is the same dialog under the name MainActivity uses. */
public class h extends AlertDialog {
    public h(Context context) {
        super(context);
    }
}
