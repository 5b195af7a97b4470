package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user to confirm an action.
 */
public class ConfirmationDialog extends QuestionDialog {
	public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, okLabel, defaultOk, owner);
	}
}
