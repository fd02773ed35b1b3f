/*
 * Click handler for a view that closes the given LoadingDialog. The constructor stores a mode, but
 * both branches of the switch do the same dismissal.
 */
package app.web;

import android.view.View;

import app.lifecycle.LoadingDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final LoadingDialog dialog;

    public DialogDismissListener(LoadingDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
