package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user to confirm an action; once confirmed, the action runs.
 */
public class ConfirmDialog extends QuestionDialog {
	public ConfirmDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, okLabel, defaultOk, owner);
	}

	/**
	 * A yes/no question in the window title of the parent shell.
	 */
	public ConfirmDialog(@NotNull String id, @Nullable Image icon, @NotNull String question, @NotNull String yesLabel, @NotNull String noLabel, boolean defaultYes, @NotNull Shell parent) {
		super(id, parent.getText(), question, "", yesLabel, defaultYes, new ProgressMonitor(parent));
		getShell().setImage(icon);
		getCancelButton().setText(noLabel);
	}

	/**
	 * Shows the dialog; runs the action if the user confirms.
	 */
	public void open(@NotNull SimpleAction action) {
		if (open()) {
			action.run();
		}
	}
}
