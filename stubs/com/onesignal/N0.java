// Stand-in for the push service's device state: b is the player id.
package com.onesignal;

public final class N0 {
    public final Object b;

    public N0(OSSubscriptionState subscription, M0_2 permission, a0_2 email, O0_2 sms) {
        this.b = subscription.userId;
    }
}
