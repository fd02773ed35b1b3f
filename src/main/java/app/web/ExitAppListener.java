package app.web;

import android.app.Activity;
import android.view.View;

import com.melvevel.grandludo.MainActivity;

import app.lifecycle.h;

/**
 * Both modes do the same thing: dismiss the dialog, then finish this activity and every activity
 * below it with the same affinity.
 */
public final class ExitAppListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final h dialog;

    public ExitAppListener(MainActivity activity, h dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        h dialog = this.dialog;
        Activity activity = this.activity;
        // The mode value does not change the behaviour. Any value other than 0 takes the default
        // branch, which has identical steps.
        switch (mode) {
            case 0:
                int requestCode = MainActivity.PERMISSION_REQUEST_CODE;
                activity.getClass();
                dialog.dismiss();
                activity.finishAffinity();
                break;
            default:
                int code = MainActivity.PERMISSION_REQUEST_CODE;
                activity.getClass();
                dialog.dismiss();
                activity.finishAffinity();
                break;
        }
    }
}
