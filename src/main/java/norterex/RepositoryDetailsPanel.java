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
 * repository is on.
 */
final class RepositoryDetailsPanel implements PanelDescriptor {
    private static final String ID = "files";

    private final RepositoryTable table;
    private final PanelSelection panelSelection;
    @Nullable
    private Label branchLabel;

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
        if (this.branchLabel == null || this.branchLabel.isDisposed()) {
            return;
        }
        RefName refName = node != null ? node.getRefName() : null;
        this.branchLabel.setText(refName != null ? refName.getDisplayName() : "");
    }
}
