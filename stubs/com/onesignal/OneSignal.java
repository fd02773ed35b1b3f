// Stand-in for the push service's client (the service itself is not rebuilt): called members only.
// setAppId registers this install with a player id, a random UUID kept in the app's preferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class OneSignal {
    static final String TAG = "OneSignal";

    /** The application context, null until initWithContext. */
    public static Context b;
    /** Logcat level and on-screen level. */
    public static int g0;
    public static int f0;
    public static final m_2 p = new m_2();

    /** This install's player id, null until setAppId. */
    public static String playerId;

    public static void initWithContext(Context context) {
        b = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        if (b == null) {
            return;
        }
        SharedPreferences preferences = b.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        playerId = preferences.getString("player_id", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            preferences.edit().putString("player_id", playerId).apply();
        }
    }

    /** The notification prompt: the stand-in only logs that it was asked. */
    public static void I(boolean fallbackToSettings, Object handler) {
        Log.i(TAG, "Notification prompt asked, fallbackToSettings=" + fallbackToSettings);
    }

    public static OSSubscriptionState m(Context context) {
        return new OSSubscriptionState(playerId);
    }

    public static M0_2 k(Context context) {
        return new M0_2();
    }

    public static a0_2 j(Context context) {
        return new a0_2();
    }

    public static O0_2 l(Context context) {
        return new O0_2();
    }
}
