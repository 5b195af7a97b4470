package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's area holding its panels (changes, branches, outgoing commits, output, ...) as tabs.
 */
final class LayoutPanel {
    private static final String SELECTED = "selected";

    private final CTabFolder folder;
    private final List<PanelDescriptor> panels = new ArrayList<>();
    @Nullable
    private PreferenceStore layoutState;

    LayoutPanel(@NotNull Composite parent, int style) {
        this.folder = new CTabFolder(parent, style | SWT.BORDER);
    }

    /**
     * Takes the layout state the panel selected on opening is read from and the selected panel is kept in.
     */
    public void restoreLayout(@NotNull PreferenceStore layoutState, @NotNull ProgressMonitor progress) {
        this.layoutState = layoutState;
        this.folder.addListener(SWT.Selection, event -> {
            CTabItem item = this.folder.getSelection();
            if (item != null) {
                layoutState.setString(SELECTED, (String) item.getData());
            }
        });
    }

    public void addPanel(@NotNull PanelDescriptor panel) {
        this.panels.add(panel);
    }

    /**
     * Creates the tabs of the added panels.
     */
    public void open() {
        for (PanelDescriptor panel : this.panels) {
            CTabItem item = new CTabItem(this.folder, SWT.NONE);
            item.setText(panel.getId());
            item.setData(panel.getId());
            item.setControl(panel.createControl(this.folder));
        }
        String selected = this.layoutState != null ? this.layoutState.getString(SELECTED, null) : null;
        int index = 0;
        for (int i = 0; i < this.folder.getItemCount(); i++) {
            if (this.folder.getItem(i).getData().equals(selected)) {
                index = i;
            }
        }
        if (this.folder.getItemCount() > 0) {
            this.folder.setSelection(index);
        }
    }

    public void refreshPanels() {
        this.folder.layout(true, true);
    }

    @NotNull
    public Control getControl() {
        return this.folder;
    }
}
