/*
 * Callback that GraphFilter calls synchronously, in registration order, each time its filter state
 * changes.
 */
package norterex;

public interface ChangeListener2 {

	public void fireChanged(boolean expectInitial);
}
