/*
 * Tracks network changes in the activity's shared online flag. It posts a UI-thread runnable only
 * when the flag actually changes: mode 0 for a lost network, 1 for an available one.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.web.ConnectivityRunnable;

import com.melvevel.grandludo.MainActivity;

/** The default network callback: it keeps the activity's online state. */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final int mode;
    public final MainActivity activity;

    public ConnectivityCallback(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onLost(Network network) {
        // This guard drops repeats; for example, a second onLost while already offline posts
        // nothing.
        if (activity.online) {
            activity.online = false;
            activity.runOnUiThread(new ConnectivityRunnable(this, 0));
        }
    }

    @Override
    public void onAvailable(Network network) {
        if (!activity.online) {
            activity.online = true;
            activity.runOnUiThread(new ConnectivityRunnable(this, 1));
        }
    }
}
