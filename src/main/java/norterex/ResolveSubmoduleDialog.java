/*
 * Asks how a conflicted submodule pointer should be resolved: left as is, or checked out at the
 * "theirs" commit. Both choices are checkboxes in one ButtonGroup, with "leave" preselected.
 * saveSelection copies the theirs state into a field, so isTheirsSelected reads the stored value
 * rather than the widget.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveSubmoduleDialog
        extends ActionDialog {

    private Checkbox theirsCheckbox;
    /**
     * Stays false until saveSelection runs, so a dialog that never saves reports "leave as is".
     */
    private boolean theirsSelected;

    public ResolveSubmoduleDialog(@NotNull ProgressMonitor progressMonitor) {
        super(2160, "sgResolveSubmodule", "Resolve Conflict", "Select to which submodule commit you want to resolve.", progressMonitor);
        this.setResources(Messages.getResources());
        this.getTitleBar().setImage(Messages.getDefaultImage());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = Composites.createPanel(parent);
        ButtonGroup buttongroup = new ButtonGroup();
        Checkbox leaveCheckbox = new Checkbox("Leave submodule pointer as is", buttongroup, composite);
        this.theirsCheckbox = new Checkbox("Check out and set submodule pointer to \'theirs\' version", buttongroup, composite);
        leaveCheckbox.select();
        leaveCheckbox.setListener(this.selectionListener);
        this.theirsCheckbox.setListener(this.selectionListener);
        GridHelper gridHelper = GridHelper.forComposite(composite);
        gridHelper.setup();
        gridHelper.addSpacer();
        gridHelper.pack();
        gridHelper.addSpacer();
        gridHelper.place(leaveCheckbox, 0, 0);
        gridHelper.place(this.theirsCheckbox, 2, 0);
        return composite;
    }

    @Override
    protected void saveSelection() {
        // Recorded before the superclass handling runs.
        this.theirsSelected = this.theirsCheckbox.isSelected();
        super.saveSelection();
    }

    public boolean isTheirsSelected() {
        return this.theirsSelected;
    }
}
