package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user to confirm an action; once confirmed, the action runs.
 */
public class ConfirmDialog extends QuestionDialog {
	private boolean offerDontAskAgain;
	private boolean dontAskAgain;

	public ConfirmDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, okLabel, defaultOk, owner);
	}

	public ConfirmDialog(@NotNull MessageType type, @NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull String cancelLabel, boolean defaultOk, @NotNull ProgressMonitor owner) {
		this(id, title, question, detail, okLabel, defaultOk, owner);
		getShell().setImage(getShell().getDisplay().getSystemImage(type.getIcon()));
		getCancelButton().setText(cancelLabel);
	}

	/**
	 * Runs the task at once where the user chose not to be asked again under that key; else asks, offering not to ask again.
	 */
	public static void show(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull Runner runner, @NotNull String key, @NotNull ProgressMonitor owner, @NotNull Runnable task) {
		show(id, title, null, question, detail, okLabel, runner, key, owner, task);
	}

	/**
	 * As above, with the icon in the program's title; the confirmations are kept in the preferences.
	 */
	public static void show(@NotNull String id, @Nullable Image icon, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull Preferences preferences, @NotNull String key, @NotNull ProgressMonitor owner, @NotNull Runnable task) {
		show(id, AppInfo.getTitle(), icon, question, detail, okLabel, preferences.getRunner(), key, owner, task);
	}

	private static void show(@NotNull String id, @NotNull String title, @Nullable Image icon, @NotNull String question, @NotNull String detail, @NotNull String okLabel, @NotNull Runner runner, @NotNull String key, @NotNull ProgressMonitor owner, @NotNull Runnable task) {
		if (runner.isConfirmed(key)) {
			task.run();
			return;
		}
		final ConfirmDialog dialog = new ConfirmDialog(id, title, question, detail, okLabel, true, owner);
		if (icon != null) {
			dialog.getShell().setImage(icon);
		}
		dialog.offerDontAskAgain = true;
		if (dialog.open()) {
			if (dialog.dontAskAgain) {
				runner.setConfirmed(key);
			}
			task.run();
		}
	}

	@Override
	protected void createButtons(@NotNull ButtonBar buttonBar) {
		super.createButtons(buttonBar);
		if (offerDontAskAgain) {
			final Button checkbox = buttonBar.addCheckbox("Don't ask again");
			checkbox.addListener(SWT.Selection, e -> dontAskAgain = checkbox.getSelection());
		}
	}

	/**
	 * Shows the dialog; runs the action if the user confirms.
	 */
	public void onConfirm(@NotNull BaseAction action) {
		if (open()) {
			action.invoke();
		}
	}

	/**
	 * Shows the dialog; tells the callback if the user confirms.
	 */
	public void show(@NotNull DialogCallback callback) {
		if (open()) {
			callback.onConfirm();
		}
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
