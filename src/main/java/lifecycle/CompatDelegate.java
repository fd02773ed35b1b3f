package lifecycle;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import widget.CompatEditText;

/** The activity's compat delegate: its view factory and its create step. */
public final class CompatDelegate implements LayoutInflater.Factory2 {
    public final Activity activity;

    public CompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Installs the view factory, so that EditText tags inflate as CompatEditText. */
    public final void installViewFactory() {
        activity.getLayoutInflater().setFactory2(this);
    }

    /** When the manifest names a parent activity, the action bar shows Up. */
    public final void onCreate() {
        if (activity.getParentActivityIntent() != null) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return "EditText".equals(name) ? new CompatEditText(context, attrs) : null;
    }
}
