package app.web;

import android.content.DialogInterface;

import com.melvevel.grandludo.MainActivity;

public final class ItemChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] items;

    public ItemChoiceListener(MainActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.permissionLauncher.launch(items);
    }
}
