package app.web;

import android.view.View;

import com.melvevel.grandludo.MainActivity;

import app.lifecycle.h;

/**
 * Click handler that only dismisses the given dialog. Both branches are identical, so any mode
 * value works.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final h dialog;

    public DialogDismissListener(h dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        h dialog = this.dialog;
        switch (mode) {
            case 0:
                int requestCode = MainActivity.PERMISSION_REQUEST_CODE;
                dialog.dismiss();
                break;
            default:
                int code = MainActivity.PERMISSION_REQUEST_CODE;
                dialog.dismiss();
                break;
        }
    }
}
