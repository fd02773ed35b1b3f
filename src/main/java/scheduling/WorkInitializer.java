package scheduling;

import runtime.DeliveryContext;

import store.EventRepository;

/** Reschedules the stored delivery contexts; the caller hands in the scheduler. */
public final class WorkInitializer {
    public interface Scheduler {
        void schedule(DeliveryContext context, int attempt, boolean force);
    }

    public final EventRepository store;
    public final Scheduler scheduler;

    public WorkInitializer(EventRepository store, Scheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
