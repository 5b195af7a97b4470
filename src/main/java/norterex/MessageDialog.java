package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A message with its details; with cancellable, it also has a Cancel button.
 */
public class MessageDialog extends QuestionDialog {
	private boolean cancelled;

	protected MessageDialog(int icon, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		super(id, title, message, detail, "OK", true, monitor);
		getShell().setImage(Display.getDefault().getSystemImage(icon));
		getCancelButton().setVisible(cancellable);
		getCancelButton().addListener(SWT.Selection, e -> cancelled = true);
	}

	/**
	 * A message of the kind whose buttons carry the labels, the OK one the default with defaultOk.
	 */
	MessageDialog(@NotNull MessageKind kind, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, @NotNull String okLabel, @NotNull String cancelLabel, boolean defaultOk, @NotNull ProgressMonitor monitor) {
		super(id, title, message, detail, okLabel, defaultOk, monitor);
		getShell().setImage(Display.getDefault().getSystemImage(kind.getIcon()));
		getCancelButton().setText(cancelLabel);
		getCancelButton().addListener(SWT.Selection, e -> cancelled = true);
	}

	@NotNull
	public static MessageDialog show(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new MessageDialog(SWT.ICON_ERROR, id, title, message, detail, cancellable, monitor);
	}

	@NotNull
	public static MessageDialog showInfo(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new MessageDialog(SWT.ICON_INFORMATION, id, title, message, detail, cancellable, monitor);
	}

	@NotNull
	public static MessageDialog create(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new MessageDialog(SWT.ICON_INFORMATION, id, title, message, detail, cancellable, monitor);
	}

	/**
	 * Shows the dialog with the icon of its kind and waits until it is closed.
	 */
	public void show(@NotNull MessageKind kind) {
		getShell().setImage(Display.getDefault().getSystemImage(kind.getIcon()));
		open();
	}

	/**
	 * Shows the dialog and, once OK is chosen, calls the callback.
	 */
	public void show(@NotNull DialogCallback callback) {
		if (open()) {
			callback.onConfirm();
		}
	}

	/**
	 * Shows the dialog with the button of that result as the default one, and waits until it is closed.
	 */
	@NotNull
	public DialogResult closeWith(@NotNull DialogResult defaultResult) {
		getShell().setDefaultButton(defaultResult == DialogResult.OK ? getOkButton() : getCancelButton());
		if (open()) {
			return DialogResult.OK;
		}
		return cancelled ? DialogResult.CANCEL : defaultResult;
	}
}
