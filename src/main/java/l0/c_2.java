package l0;

import android.os.Bundle;

/** A saved-state provider: the Bundle to save under its key. */
public interface c_2 {
    Bundle a();
}
