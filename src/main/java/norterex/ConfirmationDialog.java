package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user to confirm an action.
 */
public class ConfirmationDialog extends QuestionDialog {
	private final boolean cancelOnClose;
	private boolean cancelled;

	public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		this(id, title, question, detail, okLabel, "Cancel", defaultOk, true, owner);
	}

	/**
	 * A dialog whose Cancel button carries the second choice; unless 'cancelOnClose', closing the dialog chooses neither.
	 */
	public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull String cancelLabel, boolean defaultOk, boolean cancelOnClose, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, okLabel, defaultOk, owner);
		this.cancelOnClose = cancelOnClose;
		getCancelButton().setText(cancelLabel);
	}

	@Override
	protected void performCancel() {
		cancelled = true;
		super.performCancel();
	}

	/**
	 * Shows the dialog; OK goes to the callback's onConfirm, the other button to its onCancel.
	 */
	public void show(@NotNull ConfirmationCallback callback) {
		if (open()) {
			callback.onConfirm();
		}
		else if (cancelled || cancelOnClose) {
			callback.onCancel();
		}
	}

	/**
	 * Asks for confirmation unless the user chose before not to be asked again under the id.
	 */
	public static void show(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull Runner runner, @NotNull ProgressMonitor owner, @NotNull ConfirmationCallback callback) {
		if (runner.isConfirmed(id)) {
			callback.onConfirm();
			return;
		}
		new ConfirmationDialog(id, title, question, detail, okLabel, true, owner).show(callback);
	}
}
