/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.web;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
