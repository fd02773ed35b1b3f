// Stand-in for the push service's logger.
package com.onesignal;

import android.util.Log;

public final class OSLogger {
    /** The error level among the logcat levels (1 none, 2 fatal, 3 error, up to 7 verbose). */
    static final int ERROR = 3;

    public void error(String message) {
        if (OneSignal.logCatLevel >= ERROR) {
            Log.e(OneSignal.TAG, message);
        }
    }
}
