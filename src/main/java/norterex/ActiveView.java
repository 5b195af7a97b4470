/*
 * Lets a caller ask whether the active view is the one listing stashes.
 */
package norterex;

public interface ActiveView {
	boolean isStashView();
}
