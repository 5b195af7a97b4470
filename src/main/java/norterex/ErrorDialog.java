/*
 * Builds an SWT error box over the given shell, whose text is the failure's message and, with
 * details set, one further line for each cause down the chain.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ErrorDialog {
	private ErrorDialog() {
	}

	/**
	 * Shows the failure's message; with details, also the messages of its causes.
	 */
	public static void show(@NotNull Exception failure, boolean details, @NotNull Shell shell) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		final StringBuilder message = new StringBuilder(String.valueOf(failure.getMessage()));
		for (Throwable cause = failure.getCause(); details && cause != null; cause = cause.getCause()) {
			message.append("\n").append(cause.getMessage());
		}
		final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		box.setText("Error");
		box.setMessage(message.toString());
		box.open();
	}
}
