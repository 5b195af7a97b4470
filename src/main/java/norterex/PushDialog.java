/*
 * Builds a two-column form with a read-only branch combo, then upstream and force checkboxes that
 * span both columns. The values that saveSettings captures are what open passes to the listener,
 * and only when the base open returns true. The default of the upstream checkbox is remembered in
 * the preference store, but only for branches that have no upstream.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which local branch to push, whether it should track the pushed branch and whether to force the push.
 * A problem that keeps the push from running is shown instead and OK stays disabled.
 */
public final class PushDialog extends DialogBase {
	private static final String SET_UPSTREAM_KEY = "push.setUpstream";

	@Nullable
	private final CommitId commit;
	private final BranchStatus status;
	private final List<String> branches;
	@Nullable
	private final String problem;
	private final boolean forceDefault;
	private final PreferenceStore preferences;
	private Combo branchCombo;
	private Button upstreamCheck;
	private Button forceCheck;
	private String chosenBranch;
	private boolean setUpstream;
	private boolean force;

	public PushDialog(@Nullable CommitId commit, @NotNull BranchStatus status, @NotNull List<String> branches, @Nullable String problem,
	                  boolean forceDefault, @NotNull PreferenceStore preferences, @NotNull ProgressMonitor owner) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE, "push", "Push",
				"Push a local branch to the remote.", owner);
		this.commit = commit;
		this.status = status;
		this.branches = branches;
		this.problem = problem;
		this.forceDefault = forceDefault;
		this.preferences = preferences;
		setOkLabel("Push");
	}

	/**
	 * Shows the dialog; on Push, the listener pushes what was chosen.
	 */
	public void open(@NotNull PushDialogListener listener) {
		if (open()) {
			listener.pushConfirmed(chosenBranch, setUpstream, force);
		}
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		new Label(panel, SWT.NONE).setText("Branch:");
		branchCombo = new Combo(panel, SWT.READ_ONLY);
		branchCombo.setItems(branches.toArray(new String[0]));
		branchCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final RefName current = status.getBranch();
		// The commit's hash is looked up among the branch names first, then the current branch's
		// name. For example, with no commit, current branch main and branches [dev, main], the
		// index is 1. A name missing from the list gives -1, which Math.max turns into the first
		// item.
		final int selected = commit != null ? branches.indexOf(commit.getHash()) : -1;
		final int index = selected >= 0 ? selected : current != null ? branches.indexOf(current.getName()) : -1;
		branchCombo.select(Math.max(index, 0));
		upstreamCheck = new Button(panel, SWT.CHECK);
		upstreamCheck.setText("Set upstream (the branch tracks the pushed branch)");
		upstreamCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Checked only when the branch has no upstream and the stored preference allows it; the
		// preference is true when unset.
		upstreamCheck.setSelection(!status.hasUpstream() && preferences.getBoolean(SET_UPSTREAM_KEY, true));
		forceCheck = new Button(panel, SWT.CHECK);
		forceCheck.setText("Force");
		forceCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		forceCheck.setSelection(forceDefault);
		return panel;
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();
		// Runs after the base update, so its disabling of OK wins over whatever the base set.
		if (problem != null || branches.isEmpty()) {
			getOkButton().setEnabled(false);
			setErrorMessage(problem != null ? problem : "There is no local branch to push.");
		}
	}

	@Override
	protected void saveSettings() {
		// A selection index of -1 falls back to the first branch.
		chosenBranch = branches.get(Math.max(branchCombo.getSelectionIndex(), 0));
		setUpstream = upstreamCheck.getSelection();
		force = forceCheck.getSelection();
		// Saved only in the no-upstream case, which is the one whose default reads this
		// preference.
		if (!status.hasUpstream()) {
			preferences.setBoolean(SET_UPSTREAM_KEY, setUpstream);
		}
		super.saveSettings();
	}
}
