package norterex;

import java.util.function.Function;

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

    /**
     * The panel with the given id whose control the function creates.
     */
    @NotNull
    static PanelDescriptor of(@NotNull String id, @NotNull Function<Composite, Control> controlFactory) {
        return new PanelDescriptor() {
            @Override
            @NotNull
            public String getId() {
                return id;
            }

            @Override
            @NotNull
            public Control createControl(@NotNull Composite parent) {
                return controlFactory.apply(parent);
            }
        };
    }
}
