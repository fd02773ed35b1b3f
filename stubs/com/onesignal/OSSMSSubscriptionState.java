// Stand-in for the push service's SMS subscription state: nothing reads it.
package com.onesignal;

public final class OSSMSSubscriptionState {
}
