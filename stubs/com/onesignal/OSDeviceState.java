// Stand-in for the push service's device state: it gives the player id.
package com.onesignal;

public final class OSDeviceState {
    private final String userId;

    public OSDeviceState(OSSubscriptionState subscription, OSPermissionState permission,
                         OSEmailSubscriptionState email, OSSMSSubscriptionState sms) {
        this.userId = subscription.userId;
    }

    public String getUserId() {
        return userId;
    }
}
