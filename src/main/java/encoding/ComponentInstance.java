package encoding;

/** An instance that a component factory hands out. */
public class ComponentInstance {
}
