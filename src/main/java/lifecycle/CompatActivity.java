package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;

import g.q_2;

import state.StateRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base activity: holds the saved-state registry, the activity result registry and the compat
 * delegate, and runs the context-available listeners before the platform's onCreate.
 */
public class CompatActivity extends Activity {
    public final SavedStateController savedStateController = new SavedStateController();
    public final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry();
    public final AtomicInteger nextRequestCode = new AtomicInteger();

    private final List<d.b_2> contextAvailableListeners = new ArrayList<>();
    private q_2 delegate;

    public final void addContextAvailableListener(d.b_2 listener) {
        contextAvailableListeners.add(listener);
    }

    public final q_2 j() {
        if (delegate == null) {
            delegate = new q_2(this);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((StateRegistry) savedStateController.registry).performRestore(savedInstanceState);
        for (d.b_2 listener : contextAvailableListeners) {
            listener.a();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((StateRegistry) savedStateController.registry).performSave(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityResultRegistry.dispatchResult(requestCode, permissions, grantResults);
    }

    public static final class SavedStateController {
        public final Object registry = new StateRegistry();
    }
}
