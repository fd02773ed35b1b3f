/*
 * Initializes the OneSignal push library once per process at app start, sets its app id and log
 * levels, then requests push-notification permission.
 */
package com.melvevel.grandludo;

import android.app.Application;

import com.onesignal.OneSignal;

public class ApplicationClass extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        OneSignal.logCatLevel = 7;
        OneSignal.visualLogLevel = 1;
        OneSignal.promptForPushNotifications(false, null);
    }
}
