package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a question the user answers with one of two buttons. Closing the window answers neither; unless
 * 'cancelable', the window can't be closed without an answer.
 */
public class YesNoDialog extends QuestionDialog {
	private boolean closed;

	public YesNoDialog(@NotNull String id, @Nullable Image icon, @NotNull String question, @NotNull String detail,
	                   @NotNull String yesLabel, @NotNull String noLabel, boolean defaultYes, boolean cancelable, @NotNull ProgressMonitor owner) {
		super(id, AppInfo.getTitle(), question, detail, yesLabel, defaultYes, owner);
		getShell().setImage(icon);
		getCancelButton().setText(noLabel);
		getShell().addListener(SWT.Close, e -> {
			closed = cancelable;
			e.doit = cancelable;
		});
	}

	/**
	 * Shows the dialog; confirms or declines the action after the user's answer.
	 */
	public void open(@NotNull YesNoAction action) {
		if (open()) {
			action.confirm();
		}
		else if (!closed) {
			action.decline();
		}
	}
}
