/*
 * A unit of work run through execute, which returns an untyped result.
 */
package sync;

public interface GuardedTask {
    Object execute();
}
