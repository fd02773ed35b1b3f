package state;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saved-state registry: each provider's Bundle is saved under its key and handed back once. */
public final class StateRegistry {
    /** Gives the Bundle to save under the key it is registered with. */
    public interface SavedStateProvider {
        Bundle saveState();
    }

    private final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();
    private Bundle restoredState;

    public void registerProvider(String key, SavedStateProvider provider) {
        providers.put(key, provider);
    }

    public Bundle consumeRestoredStateForKey(String key) {
        if (restoredState == null) {
            return null;
        }
        Bundle state = restoredState.getBundle(key);
        restoredState.remove(key);
        return state;
    }

    public void performRestore(Bundle savedState) {
        restoredState = savedState == null ? null : new Bundle(savedState);
    }

    public void performSave(Bundle outState) {
        for (Map.Entry<String, SavedStateProvider> entry : providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }
}
