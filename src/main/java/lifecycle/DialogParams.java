/*
 * Mutable settings that DialogBuilder reads in create. If they are left unset, there is no custom
 * view, message or button, and the dialog stays cancelable.
 */
package lifecycle;

import android.content.DialogInterface;
import android.view.View;

/** What DialogBuilder.create makes a dialog from. */
public final class DialogParams {
    public View view;
    public int layoutResId;
    public boolean cancelable = true;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
}
