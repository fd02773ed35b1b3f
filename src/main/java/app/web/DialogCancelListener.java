package app.web;

import android.content.DialogInterface;

import com.melvevel.grandludo.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int requestCode = MainActivity.PERMISSION_REQUEST_CODE;
        dialogInterface.dismiss();
    }
}
