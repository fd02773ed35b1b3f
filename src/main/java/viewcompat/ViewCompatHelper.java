package viewcompat;

import android.os.Build;
import android.view.ContentInfo;

import widget.CompatEditText;

public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    /** Hands the payload to the view; returns what it did not take, or null when it took it all. */
    public static Object performReceiveContent(CompatEditText view, Object payload) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        view.insertClip(((LegacyPayloadBuilder) payload).clip);
        return null;
    }
}
