/*
 * Creates LayoutSlot objects for given indexes and keeps each in a list in creation order; it also
 * holds the shell passed to setShell.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutManager {
    private final List<LayoutSlot> slots = new ArrayList<>();
    @Nullable
    private Shell shell;

    public void setShell(@NotNull Shell shell) {
        this.shell = shell;
    }

    @NotNull
    public LayoutSlot createSlot(int index) {
        // Indexes are not checked for duplicates; each call adds a new slot.
        LayoutSlot slot = new LayoutSlot(index);
        slots.add(slot);
        return slot;
    }
}
