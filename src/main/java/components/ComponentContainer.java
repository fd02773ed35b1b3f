package components;

/** What a component factory creates its component in. */
public interface ComponentContainer {
}
