// Stand-in for androidx's activity result launcher (androidx is not served here): called members only.
package androidx.activity.result;

import android.app.Activity;

public final class ActivityResultLauncher {
    private final Activity activity;
    private final int requestCode;

    ActivityResultLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** Asks for the permissions under this registration's request code. */
    public void launch(String[] permissions) {
        activity.requestPermissions(permissions, requestCode);
    }
}
