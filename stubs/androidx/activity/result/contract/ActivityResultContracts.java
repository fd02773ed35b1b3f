// Stand-in for androidx's contract that requests several permissions (androidx is not served here):
// called members only.
package androidx.activity.result.contract;

import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static final class RequestMultiplePermissions {
        /** Each permission mapped to whether it was granted; an empty grant list gives an empty map. */
        public Map<String, Boolean> parseResult(String[] permissions, int[] grantResults) {
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (int i = 0; i < grantResults.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            return result;
        }
    }
}
