// Stand-in for the push service's client: the same client as OneSignal under another name.
package com.onesignal;

public class l1_2 extends OneSignal {
}
