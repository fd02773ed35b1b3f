package widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import content.ContentWrapper;

import inputcontent.ContentInfoImpl;

import transport.TaskAdapter;

/** The EditText that the activity inflates; content a keyboard commits goes to TaskAdapter. */
public final class CompatEditText extends EditText {
    public CompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        TaskAdapter adapter = new TaskAdapter(0, this);
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                return adapter.commitContent(new ContentWrapper(new ContentInfoImpl(info)), flags, opts);
            }
        };
    }
}
