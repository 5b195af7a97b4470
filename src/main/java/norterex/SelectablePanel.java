/*
 * Describes a panel by an id and a factory for its control. Creating the control also adds a focus
 * hook, so that focusing it records the id as the selected panel in the shared PanelSelection,
 * whose listeners then react.
 */
package norterex;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A panel of the project window whose control, once focused, makes it the selected panel.
 */
final class SelectablePanel implements PanelDescriptor {
    @NotNull
    private final String id;
    @NotNull
    private final PanelSelection panelSelection;
    @NotNull
    private final Function<Composite, Control> controlFactory;

    SelectablePanel(@NotNull String id, @NotNull PanelSelection panelSelection, @NotNull Function<Composite, Control> controlFactory) {
        this.id = id;
        this.panelSelection = panelSelection;
        this.controlFactory = controlFactory;
    }

    @Override
    @NotNull
    public String getId() {
        return this.id;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Control control = this.controlFactory.apply(parent);
        // Each control made here gets its own listener, and it reports this panel's id rather than
        // the control itself.
        control.addListener(SWT.FocusIn, event -> this.panelSelection.setSelected(this.id));
        return control;
    }
}
