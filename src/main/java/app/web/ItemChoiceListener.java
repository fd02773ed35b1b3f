/*
 * Dialog button handler that starts the activity's permission request launcher with the permission
 * names given at construction. The button that was pressed does not change what it does.
 */
package app.web;

import android.content.DialogInterface;

import com.melvevel.grandludo.MainActivity;

public final class ItemChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] permissions;

    public ItemChoiceListener(MainActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.permissionLauncher.launch(permissions);
    }
}
