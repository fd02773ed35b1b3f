/*
 * Checks a permission for this process's own pid and uid and returns the context's grant result.
 */
package compat;

import android.content.Context;
import android.os.Process;

public final class PermissionChecks {
    private PermissionChecks() {
    }

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
