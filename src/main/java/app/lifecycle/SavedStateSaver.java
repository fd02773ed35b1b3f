package app.lifecycle;

import android.os.Bundle;

import com.melvevel.grandludo.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import state.StateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Two kinds set by the constructor. With kind 1 it registers itself and saves the tracked class
 * names. With kind 0 it saves an empty bundle for the activity.
 */
public final class SavedStateSaver implements StateRegistry.SavedStateProvider {
    public final int kind;
    public final Object target;

    public SavedStateSaver(StateRegistry registry) {
        this.kind = 1;
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.target = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    public SavedStateSaver(MainActivity mainActivity) {
        this.kind = 0;
        this.target = mainActivity;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.getDelegate().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                // Bundle takes string lists only as an ArrayList. The set's insertion order
                // carries over into it.
                bundle2.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.target));
                return bundle2;
        }
    }
}
