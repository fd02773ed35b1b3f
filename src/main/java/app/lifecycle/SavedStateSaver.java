package app.lifecycle;

import android.os.Bundle;

import com.melvevel.grandludo.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import state.StateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Two modes set by the constructor. With a == 1 it registers itself and saves the tracked class
 * names. With a == 0 it saves an empty bundle for the activity.
 */
public final class SavedStateSaver implements l0.c_2 {
    public final int a;
    public final Object b;

    public SavedStateSaver(StateRegistry registry) {
        this.a = 1;
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.b = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    public SavedStateSaver(MainActivity mainActivity) {
        this.a = 0;
        this.b = mainActivity;
    }

    @Override
    public final Bundle a() {
        switch (this.a) {
            case 0:
                Bundle bundle = new Bundle();
                MainActivity mainActivity = (MainActivity) this.b;
                mainActivity.j().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                // Bundle takes string lists only as an ArrayList. The set's insertion order
                // carries over into it.
                bundle2.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.b));
                return bundle2;
        }
    }
}
