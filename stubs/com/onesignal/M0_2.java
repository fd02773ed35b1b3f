// Stand-in for the push service's permission subscription state: nothing reads it.
package com.onesignal;

public final class M0_2 {
}
