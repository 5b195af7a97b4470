/*
 * Builds the "files" panel: the repository table fills a one-column grid, with a label beneath it
 * for the current repository's branch. When the table gains focus, this panel is marked selected
 * under its id. The panel acts as its own CommandExtras: it runs the window's open-terminal button
 * and derives the compare type from the table's current change.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project window's "files" panel: the table of its repositories above a line naming the branch the current
 * repository is on. Its open-terminal command runs the window's "open in terminal" action.
 */
final class RepositoryDetailsPanel implements PanelDescriptor, CommandExtras {
    /**
     * This id is both the panel id and the key the selection gets when the table gains focus.
     */
    private static final String ID = "files";

    private final RepositoryTable table;
    private final PanelSelection panelSelection;
    @Nullable
    private Label branchLabel;
    @Nullable
    private ButtonProvider actions;
    /**
     * The button is looked up on each run, so it follows the latest setActions. With no actions
     * set, no such button, or a disabled one, the command does nothing.
     */
    private final Command openTerminalAction = new Command() {
        @Override
        protected void execute() {
            CheckableAction action = actions != null ? actions.getButton(Commands.OPEN_IN_TERMINAL) : null;
            if (action != null && action.isEnabled()) {
                action.invoke();
            }
        }
    };

    RepositoryDetailsPanel(@NotNull RepositoryTable table, @NotNull RepositoryCache repositoryCache, @NotNull RepositoryServices settings, @NotNull java.time.Clock timeSource, @NotNull PanelSelection panelSelection, @NotNull ChangeCompareView changesPanel) {
        this.table = table;
        this.panelSelection = panelSelection;
    }

    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        Control tableControl = this.table.createControl(composite);
        tableControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableControl.addListener(SWT.FocusIn, event -> this.panelSelection.setSelected(ID));
        this.branchLabel = new Label(composite, SWT.NONE);
        this.branchLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return composite;
    }

    public void setRepository(@Nullable RepositoryNode node) {
        // Before createControl, or once the label is disposed, there is no widget to update; SWT
        // throws on a disposed label.
        if (this.branchLabel == null || this.branchLabel.isDisposed()) {
            return;
        }
        RefName refName = node != null ? node.getRefName() : null;
        // A null node, or a node without a ref, clears the label.
        this.branchLabel.setText(refName != null ? refName.getDisplayName() : "");
    }

    public void setActions(@NotNull ButtonProvider actions) {
        this.actions = actions;
    }

    @NotNull
    public CommandExtras getActionContext() {
        return this;
    }

    @Override
    @NotNull
    public Command getOpenTerminalAction() {
        return this.openTerminalAction;
    }

    /**
     * Unstaged where the current file has changes in its working tree, else staged where it has staged changes.
     */
    @Override
    @Nullable
    public CompareType getCurrent() {
        RepositoryFile change = this.table.getCurrentChange();
        if (change == null) {
            return null;
        }
        // Example: a file modified in the working tree and also staged gives UNSTAGED, because the
        // working-tree check comes first. A file changed in neither gives null.
        if (!WorktreeState.isUnchanged(change.getWorkingTreeState())) {
            return CompareType.UNSTAGED;
        }
        return IndexState.hasStagedChanges(change.getIndexState()) ? CompareType.STAGED : null;
    }
}
