package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A panel a window's layout places: the changes, the branches, the output or a filter.
 */
public interface PanelDescriptor {
    @NotNull
    String getId();

    /**
     * Creates the panel's control when the layout places the panel.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);
}
