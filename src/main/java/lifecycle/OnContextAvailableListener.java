package lifecycle;

/** A listener that runs when the activity's context is available, before its onCreate. */
public interface OnContextAvailableListener {
    void onContextAvailable();
}
