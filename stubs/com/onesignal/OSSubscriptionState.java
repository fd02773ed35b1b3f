// Stand-in for the push service's subscription state: it holds the player id.
package com.onesignal;

public final class OSSubscriptionState {
    final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }
}
