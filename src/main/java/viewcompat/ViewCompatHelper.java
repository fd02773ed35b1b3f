package viewcompat;

import android.content.ClipData;
import android.os.Build;
import android.text.Editable;
import android.view.ContentInfo;
import android.widget.EditText;

public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    /** Hands the payload to the view; returns what it did not take, or null when it took it all. */
    public static Object performReceiveContent(EditText view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        ClipData clip = ((LegacyPayloadBuilder) payload).clip;
        Editable text = view.getText();
        for (int i = 0; i < clip.getItemCount(); i++) {
            text.insert(Math.max(0, view.getSelectionEnd()), clip.getItemAt(i).coerceToText(view.getContext()));
        }
        return null;
    }
}
