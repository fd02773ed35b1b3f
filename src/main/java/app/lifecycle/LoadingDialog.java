package app.lifecycle;

import android.content.Context;

public final class LoadingDialog extends h {
    public LoadingDialog(Context context) {
        super(context);
    }
}
