// Stand-in for the push service's logger.
package com.onesignal;

import android.util.Log;

public final class m_2 {
    /** The error level among the log levels (0 none, 1 fatal, 2 error, up to 6 verbose). */
    static final int ERROR = 2;

    public static void f(String message) {
        if (OneSignal.g0 >= ERROR) {
            Log.e(OneSignal.TAG, message);
        }
    }
}
