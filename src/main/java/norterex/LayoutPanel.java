package norterex;


import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's area holding its panels (changes, branches, outgoing commits, output, ...) as tabs.
 */
final class LayoutPanel implements TabInfo {
    private static final String SELECTED = "selected";

    private final CTabFolder folder;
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

    /**
     * Adds the panel as a tab, its control created at once.
     */
    public void addPanel(@NotNull PanelDescriptor panel) {
        CTabItem item = new CTabItem(this.folder, SWT.NONE);
        item.setText(panel.getId());
        item.setData(panel.getId());
        item.setControl(panel.createControl(this.folder));
    }

    /**
     * Selects the tab of the panel selected when the window was last open.
     */
    public void open() {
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

    /**
     * Selects the next panel, after the last the first.
     */
    @NotNull
    public Command getNextViewAction() {
        return new PanelCommand(() -> select(1));
    }

    /**
     * Selects the previous panel, before the first the last.
     */
    @NotNull
    public Command getPreviousViewAction() {
        return new PanelCommand(() -> select(-1));
    }

    /**
     * Lets the panels fill the window's area alone, or gives the other parts of the window their place back.
     */
    @NotNull
    public Command getMaximizeViewAction() {
        return new PanelCommand(() -> setMaximized(!this.folder.getMaximized()));
    }

    /**
     * Shows the panels as a new window does: the first one selected, the other parts of the window beside them.
     */
    @NotNull
    public Command getRestoreLayoutAction() {
        return new PanelCommand(() -> {
            setMaximized(false);
            if (this.folder.getItemCount() > 0) {
                this.folder.setSelection(0);
                if (this.layoutState != null) {
                    this.layoutState.setString(SELECTED, (String) this.folder.getItem(0).getData());
                }
            }
        });
    }

    @Override
    @NotNull
    public Command createWindowAction(@NotNull String window) {
        return new PanelCommand(() -> {
            for (Shell shell : this.folder.getDisplay().getShells()) {
                Object target = shell.getData("norterex.target");
                if (target != null && target.toString().equals(window) && !shell.isDisposed()) {
                    shell.setMinimized(false);
                    shell.setActive();
                    return;
                }
            }
        });
    }

    @Override
    @NotNull
    public Command getNextTabAction() {
        return getNextViewAction();
    }

    @Override
    @NotNull
    public Command getPreviousTabAction() {
        return getPreviousViewAction();
    }

    /**
     * Selects the panel of the id and gives its content the focus.
     */
    @Override
    @NotNull
    public Command createFocusViewAction(@NotNull String view) {
        return new PanelCommand(() -> {
            for (int i = 0; i < this.folder.getItemCount(); i++) {
                CTabItem item = this.folder.getItem(i);
                if (view.equals(item.getData())) {
                    this.folder.setSelection(item);
                    if (this.layoutState != null) {
                        this.layoutState.setString(SELECTED, view);
                    }
                    if (item.getControl() != null) {
                        item.getControl().setFocus();
                    }
                    return;
                }
            }
        });
    }

    private void select(int delta) {
        int count = this.folder.getItemCount();
        if (count == 0) {
            return;
        }
        int index = Math.floorMod(this.folder.getSelectionIndex() + delta, count);
        this.folder.setSelection(index);
        if (this.layoutState != null) {
            this.layoutState.setString(SELECTED, (String) this.folder.getItem(index).getData());
        }
    }

    private void setMaximized(boolean maximized) {
        this.folder.setMaximized(maximized);
        Composite parent = this.folder.getParent();
        for (Control sibling : parent.getChildren()) {
            if (sibling != this.folder) {
                sibling.setVisible(!maximized);
            }
        }
        parent.layout(true, true);
    }
}
