/*
 * Tells ResolveLabels whether the ours and theirs sides appear exchanged.
 */
package norterex;

public interface SideSwapSource {
    boolean isSwapped();
}
