package d;

/** A listener that runs when the activity's context is available, before its onCreate. */
public interface b_2 {
    void a();
}
