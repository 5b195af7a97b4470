/*
 * Stacks controls in a one-column grid, grouped into numbered rows. Call reset first: it installs
 * the grid layout that the GridData set by add depends on. Each add then reorders all children,
 * rows in ascending number and controls within a row in the order they were added.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a window's content as rows from top to bottom: the top row takes the space left, the others their height.
 */
final class WindowLayout {
    private static final int TOP = 0;
    private static final int MIDDLE = 1;
    private static final int BOTTOM = 2;

    private final Composite composite;
    /**
     * A TreeMap, so iterating its values walks the rows in ascending row number, which
     * addWithFlags relies on to order the children.
     */
    private final Map<Integer, List<Control>> rows = new TreeMap<>();

    private WindowLayout(@NotNull Composite composite) {
        this.composite = composite;
    }

    @NotNull
    static WindowLayout create(@NotNull Composite composite) {
        return new WindowLayout(composite);
    }

    /**
     * No margins or spacing, so the rows sit flush against each other and against the composite's
     * edges. Clearing the rows forgets the controls added before.
     */
    public void reset() {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        this.composite.setLayout(layout);
        this.rows.clear();
    }

    public int top() {
        return TOP;
    }

    public int middle() {
        return MIDDLE;
    }

    public int bottom() {
        return BOTTOM;
    }

    public void add(@NotNull Control control, int row, int indent) {
        // Every row fills the width; only the top row also grabs and fills the height, so it takes
        // the space the other rows leave.
        addWithFlags(control, row, indent, true, row == TOP, true, row == TOP);
    }

    public void addWithFlags(@NotNull Control control, int row, int indent, boolean grabHorizontal, boolean grabVertical, boolean fillHorizontal, boolean fillVertical) {
        GridData data = new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER, grabHorizontal, grabVertical);
        data.horizontalIndent = indent;
        control.setLayoutData(data);
        this.rows.computeIfAbsent(row, key -> new ArrayList<>()).add(control);
        // The grid places children in their stacking order, so every add restacks them all. For
        // example, adding B to the bottom row and then T to the top row gives rows {0: [T], 2:
        // [B]}; T moves above everything and B moves below T, so T is laid out first.
        Control previous = null;
        for (List<Control> controls : this.rows.values()) {
            for (Control each : controls) {
                if (previous == null) {
                    each.moveAbove(null);
                } else {
                    each.moveBelow(previous);
                }
                previous = each;
            }
        }
    }
}
