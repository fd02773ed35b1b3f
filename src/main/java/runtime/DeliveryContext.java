package runtime;

/** Where and how events are delivered: a backend, a priority and its extras. */
public final class DeliveryContext {
    public final String backendName;
    public final int priority;
    public final String extras;

    public DeliveryContext(String backendName, int priority, String extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
