/*
 * Runs once the activity's context is available: it installs the delegate's view factory, discards
 * the restored appcompat bundle, then runs the delegate's create step.
 */
package app.lifecycle;

import com.melvevel.grandludo.MainActivity;

import lifecycle.CompatDelegate;
import lifecycle.OnContextAvailableListener;

public final class AppCompatStateRestorer implements OnContextAvailableListener {
    public final MainActivity activity;

    public AppCompatStateRestorer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onContextAvailable() {
        CompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        activity.savedStateController.registry.consumeRestoredStateForKey("androidx:appcompat");
        delegate.onCreate();
    }
}
