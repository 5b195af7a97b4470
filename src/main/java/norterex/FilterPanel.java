package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A panel of the project window with a search field; focusing it makes the panel the selected one.
 */
class FilterPanel implements PanelDescriptor {
    @NotNull
    private final SelectablePanel panel;

    FilterPanel(@NotNull String id, @NotNull String title, @NotNull PanelSelection panelSelection) {
        this.panel = new SelectablePanel(id, panelSelection, parent -> {
            Text text = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH);
            text.setMessage(title);
            return text;
        });
    }

    @Override
    @NotNull
    public String getId() {
        return this.panel.getId();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        return this.panel.createControl(parent);
    }
}
