/*
 * A base activity that first restores the saved-state registry from the incoming bundle, then runs
 * the registered context-available listeners in the order they were added, and only then calls the
 * platform onCreate. On save, the platform writes first and then each provider's bundle is added
 * under its key. Permission results are passed to the activity result registry. The delegate is
 * created on the first getDelegate call and reused after that.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;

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

    private final List<OnContextAvailableListener> contextAvailableListeners = new ArrayList<>();
    private CompatDelegate delegate;

    /**
     * This class runs listeners only from onCreate, so a listener added after onCreate is never
     * called.
     */
    public final void addContextAvailableListener(OnContextAvailableListener listener) {
        contextAvailableListeners.add(listener);
    }

    public final CompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new CompatDelegate(this);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before the listeners so that any of them can consume restored state; a
        // null bundle leaves nothing to consume.
        savedStateController.registry.performRestore(savedInstanceState);
        for (OnContextAvailableListener listener : contextAvailableListeners) {
            listener.onContextAvailable();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.performSave(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityResultRegistry.dispatchResult(requestCode, permissions, grantResults);
    }

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }
}
