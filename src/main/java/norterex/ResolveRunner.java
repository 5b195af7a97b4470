/*
 * Holds the resolve option and stage flag a resolve command uses, either fixed by the first
 * constructor or chosen by the user in a modal dialog. The second constructor preselects an
 * option, and run opens the dialog with its monitor and hands it the task. The dialog shows one
 * radio button per allowed option, in enum order, plus a stage checkbox that is disabled while the
 * conflict solver is selected. saveSelection writes the dialog's choices back into option and
 * stageAfter. Only the second constructor sets the labels and monitor that getText and run need.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resolution the user chose for the selected conflicts, and whether the files are staged after it.
 */
public class ResolveRunner {
	private ResolveOption option;
	private boolean stageAfter;
	@Nullable
	private final ResolveLabels labels;
	@NotNull
	private final Set allowedOptions;
	@Nullable
	private final ProgressMonitor monitor;

	public ResolveRunner(@NotNull ResolveOption option, boolean stageAfter) {
		this.option = option;
		this.stageAfter = stageAfter;
		this.labels = null;
		// Only the given option is allowed, so this runner offers no choice.
		this.allowedOptions = Set.of(option);
		this.monitor = null;
	}

	/**
	 * Lets the user choose among the allowed options; the first of the side options (taking our or their version) is preselected.
	 */
	public ResolveRunner(@NotNull ResolveLabels labels, @NotNull Set allowedOptions, @NotNull Set sideOptions, @NotNull ProgressMonitor monitor) {
		this.labels = labels;
		this.allowedOptions = allowedOptions;
		this.monitor = monitor;
		// Staging is checked by default when the user chooses.
		this.stageAfter = true;
		for (ResolveOption candidate : ResolveOption.values()) {
			// The first allowed option in enum order is taken, then replaced once by the first
			// allowed side option if it isn't one itself. Example: allowed {ASIS, THEIRS,
			// CONFLICT_SOLVER} and sides {OURS, THEIRS} pick ASIS, then THEIRS, and keep THEIRS.
			if (allowedOptions.contains(candidate) && (option == null || sideOptions.contains(candidate) && !sideOptions.contains(option))) {
				option = candidate;
			}
		}
	}

	@NotNull
	public ResolveOption getOption() {
		return option;
	}

	public boolean isStageAfter() {
		return stageAfter;
	}

	/**
	 * Asks how to resolve and, once the user has chosen, runs the task.
	 */
	public void run(@NotNull BackgroundTask task) {
		new ChoiceDialog(Check.notNull(monitor)).open(task);
	}

	@NotNull
	private String getText(@NotNull ResolveOption candidate) {
		switch (candidate) {
			case OURS:
				// Both side labels come from the labels set by the second constructor.
				return "Take the version of " + Check.notNull(labels).getOursLabel(true);
			case THEIRS:
				return "Take the version of " + Check.notNull(labels).getTheirsLabel(true);
			case CONFLICT_SOLVER:
				return "Open the conflict solver";
			default:
				return "Leave the files as they are";
		}
	}

	private final class ChoiceDialog extends ActionDialog {
		private final List<Button> optionButtons = new ArrayList<>();
		private Button stageButton;

		ChoiceDialog(@NotNull ProgressMonitor monitor) {
			super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "sgResolve", "Resolve", "Select how to resolve the conflicts of the selected files.", monitor);
			setResources(Messages.getResources());
		}

		@NotNull
		@Override
		protected Control createDialogArea(@NotNull Composite parent) {
			final Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			for (ResolveOption candidate : ResolveOption.values()) {
				if (allowedOptions.contains(candidate)) {
					final Button button = new Button(composite, SWT.RADIO);
					button.setText(getText(candidate));
					button.setData(candidate);
					// The preselected option starts selected.
					button.setSelection(candidate == option);
					// Each change of the radio selection re-evaluates whether staging applies.
					button.addListener(SWT.Selection, e -> updateStage());
					optionButtons.add(button);
				}
			}
			stageButton = new Button(composite, SWT.CHECK);
			stageButton.setText("Stage after resolving");
			stageButton.setSelection(stageAfter);
			// Called after the checkbox exists because updateStage reads it; it disables staging
			// when the preselected option is the conflict solver.
			updateStage();
			return composite;
		}

		private void updateStage() {
			stageButton.setEnabled(getSelected() != ResolveOption.CONFLICT_SOLVER);
		}

		@NotNull
		private ResolveOption getSelected() {
			for (Button button : optionButtons) {
				if (button.getSelection()) {
					return (ResolveOption) button.getData();
				}
			}
			// With no radio button selected, the preselected option stands.
			return option;
		}

		@Override
		protected void saveSelection() {
			// The choices are copied into the runner before the base dialog handles the save.
			option = getSelected();
			stageAfter = stageButton.getSelection();
			super.saveSelection();
		}
	}
}
