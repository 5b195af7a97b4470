package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Offers two ways on: its OK button and another option; unless cancellable, the user has to take one of them.
 */
public class OptionalDialog extends QuestionDialog {
	private boolean otherChosen;

	public OptionalDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull String otherLabel, boolean defaultOk, boolean cancellable, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, okLabel, defaultOk, owner);
		getCancelButton().setText(otherLabel);
		getCancelButton().addListener(SWT.Selection, e -> otherChosen = true);
		if (!cancellable) {
			getShell().addListener(SWT.Close, e -> e.doit = false);
			getShell().addListener(SWT.Traverse, e -> {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			});
		}
	}

	/**
	 * Shows the dialog and tells the listener which way the user took.
	 */
	public void onConfirm(@NotNull DialogResultListener listener) {
		final boolean ok = open();
		listener.onResult(ok ? DialogResult.OK : otherChosen ? DialogResult.OTHER : DialogResult.CANCEL);
	}
}
