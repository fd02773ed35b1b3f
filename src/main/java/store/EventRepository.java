package store;

/** The event store. */
public interface EventRepository {
}
