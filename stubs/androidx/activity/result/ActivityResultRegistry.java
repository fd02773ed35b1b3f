// Stand-in for androidx's activity result registry (androidx is not served here): called members
// only. Each registration gets its own request code; the activity hands its permission results back
// through dispatchResult.
package androidx.activity.result;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import java.util.ArrayList;
import java.util.List;

public final class ActivityResultRegistry {
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final List<RequestMultiplePermissions> contracts = new ArrayList<>();
    private final List<ActivityResultCallback> callbacks = new ArrayList<>();

    public ActivityResultLauncher register(String key, Object owner, RequestMultiplePermissions contract, ActivityResultCallback callback) {
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher((Activity) owner, FIRST_REQUEST_CODE + callbacks.size() - 1);
    }

    /** Hands a permission result to the callback registered under its request code. */
    public void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < callbacks.size()) {
            callbacks.get(index).onActivityResult(contracts.get(index).parseResult(permissions, grantResults));
        }
    }
}
