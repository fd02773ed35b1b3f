/*
 * Click handler that closes the given LoadingDialog and then uses finishAffinity to end the
 * activity together with every activity below it in the same task. Both mode branches behave the
 * same.
 */
package app.web;

import android.view.View;

import com.melvevel.grandludo.MainActivity;

import app.lifecycle.LoadingDialog;

public final class ExitAppListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final LoadingDialog dialog;

    public ExitAppListener(MainActivity activity, LoadingDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                activity.finishAffinity();
                break;
            default:
                dialog.dismiss();
                activity.finishAffinity();
                break;
        }
    }
}
