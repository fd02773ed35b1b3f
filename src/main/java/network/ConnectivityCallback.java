package network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.web.ConnectivityRunnable;

import com.melvevel.grandludo.MainActivity;

/** The default network callback: a is its mode, b the MainActivity whose online state it keeps. */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final int a;
    public final Object b;

    public ConnectivityCallback(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onLost(Network network) {
        MainActivity activity = (MainActivity) b;
        if (activity.online) {
            activity.online = false;
            activity.runOnUiThread(new ConnectivityRunnable(this, 0));
        }
    }

    @Override
    public void onAvailable(Network network) {
        MainActivity activity = (MainActivity) b;
        if (!activity.online) {
            activity.online = true;
            activity.runOnUiThread(new ConnectivityRunnable(this, 1));
        }
    }
}
