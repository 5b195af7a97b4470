/*
 * Anything that can report whether it has been disposed.
 */
package norterex;

public interface Scheduler {
	boolean isDisposed();
}
