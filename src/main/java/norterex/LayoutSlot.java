/*
 * Wraps one index, fixed at construction; only same-package code can create it.
 */
package norterex;

public final class LayoutSlot {
    private final int index;

    LayoutSlot(int index) {
        this.index = index;
    }
}
