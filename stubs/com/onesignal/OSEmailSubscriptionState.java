// Stand-in for the push service's email subscription state: nothing reads it.
package com.onesignal;

public final class OSEmailSubscriptionState {
}
