/*
 * An EditText that routes rich content committed by a keyboard through its own handling. Its input
 * connection wraps the platform one and passes every commitContent call to a TaskAdapter bound to
 * this view. onReceiveContent turns clips from the keyboard into text at the cursor and passes
 * content from other sources to the platform.
 */
package widget;

import android.content.ClipData;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ContentInfo;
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
        // Without a platform connection there is nothing to wrap, so the null is returned
        // unchanged.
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

    /** Content from the keyboard is inserted as text; the platform's default would refuse it. */
    @Override
    public ContentInfo onReceiveContent(ContentInfo payload) {
        if (payload.getSource() != ContentInfo.SOURCE_INPUT_METHOD) {
            return super.onReceiveContent(payload);
        }
        insertClip(payload.getClip());
        return null;
    }

    /** Inserts each item's content URI as text at the cursor. */
    public void insertClip(ClipData clip) {
        Editable text = getText();
        for (int i = 0; i < clip.getItemCount(); i++) {
            // getSelectionEnd gives -1 when there is no selection, and Math.max clamps that to the
            // start of the text. The URIs are inserted with no separator between them.
            text.insert(Math.max(0, getSelectionEnd()), clip.getItemAt(i).getUri().toString());
        }
    }
}
