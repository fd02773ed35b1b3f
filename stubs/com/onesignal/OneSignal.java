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
    public static Context appContext;
    /** Logcat level and on-screen level. */
    public static int logCatLevel;
    public static int visualLogLevel;
    public static final OSLogger logger = new OSLogger();

    /** This install's player id, null until setAppId. */
    public static String playerId;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        if (appContext == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        playerId = preferences.getString("player_id", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            preferences.edit().putString("player_id", playerId).apply();
        }
    }

    /** The notification prompt: the stand-in only logs that it was asked. */
    public static void promptForPushNotifications(boolean fallbackToSettings, Object handler) {
        Log.i(TAG, "Notification prompt asked, fallbackToSettings=" + fallbackToSettings);
    }

    public static OSSubscriptionState getCurrentSubscriptionState(Context context) {
        return new OSSubscriptionState(playerId);
    }

    public static OSPermissionState getCurrentPermissionState(Context context) {
        return new OSPermissionState();
    }

    public static OSEmailSubscriptionState getCurrentEmailSubscriptionState(Context context) {
        return new OSEmailSubscriptionState();
    }

    public static OSSMSSubscriptionState getCurrentSMSSubscriptionState(Context context) {
        return new OSSMSSubscriptionState();
    }
}
