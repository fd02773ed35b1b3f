/*
 * Writes a debug log line under a tag prefixed with TransportRuntime, formatting a single
 * argument.
 */
package logging;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void debug(String tag, String format, Object arg) {
        Log.d("TransportRuntime." + tag, String.format(format, arg));
    }
}
