// Stand-in for the push service's permission state: nothing reads it.
package com.onesignal;

public final class OSPermissionState {
}
