package norterex;

import java.io.IOException;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialogs {
	private MessageDialogs() {
	}

	/**
	 * Shows an information message box; with cancellable, also a Cancel button. Returns whether the user pressed OK.
	 */
	public static boolean showInformation(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_INFORMATION, title, heading, message, cancellable, monitor);
	}

	/**
	 * Shows a warning message box; with cancellable, also a Cancel button. Returns whether the user pressed OK.
	 */
	public static boolean showWarning(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_WARNING, title, heading, message, cancellable, monitor);
	}

	/**
	 * Shows an information message box, with a message below the heading where there is one.
	 */
	public static boolean show(@NotNull String id, @NotNull String title, @NotNull String heading, @Nullable String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_INFORMATION, title, heading, message != null ? message : "", cancellable, monitor);
	}

	public static boolean showError(@NotNull String title, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_ERROR, title, heading, message, false, monitor);
	}

	private static boolean show(int icon, String title, String heading, String message, boolean cancellable, ProgressMonitor monitor) {
		final Shell shell = currentShell(monitor);
		final Shell owner = shell != null ? shell : new Shell(Display.getDefault());
		final MessageBox box = new MessageBox(owner, icon | SWT.OK | (cancellable ? SWT.CANCEL : 0));
		box.setText(title);
		box.setMessage(heading + "\n\n" + message);
		try {
			return box.open() == SWT.OK;
		} finally {
			if (owner != shell) {
				owner.dispose();
			}
		}
	}

	/**
	 * Shows an error message box with the details below the heading.
	 */
	public static boolean showError(@NotNull String id, @NotNull String title, @NotNull String heading, @Nullable String details, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_ERROR, title, heading, details != null ? details : "", cancellable, monitor);
	}

	/**
	 * Asks a question with an OK button labelled okLabel (the default button unless okDefault is false) and Cancel.
	 */
	public static boolean confirm(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull String okLabel, boolean okDefault,
	                              @NotNull ProgressMonitor monitor) {
		final Shell current = currentShell(monitor);
		final Shell owner = current != null ? current : new Shell(Display.getDefault());
		final MessageBox box = new MessageBox(owner, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		box.setText(title);
		box.setMessage(heading + "\n\n" + message);
		box.setButtonLabels(Map.of(SWT.OK, okLabel));
		try {
			return box.open() == SWT.OK;
		} finally {
			if (owner != current) {
				owner.dispose();
			}
		}
	}

	/**
	 * Asks a question unless the user has said so before with "Don't ask again", which the settings keep under the key.
	 *
	 * @throws IOException if the answer to keep could not be written to the settings
	 */
	public static boolean confirmWithSuppression(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull String okLabel,
	                                             @NotNull PreferenceStore settings, @NotNull String key, @NotNull ProgressMonitor monitor) throws IOException {
		if (settings.getBoolean(key, false)) {
			return true;
		}
		final Shell current = currentShell(monitor);
		final Shell owner = current != null ? current : new Shell(Display.getDefault());
		final Shell shell = new Shell(owner, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		new Label(shell, SWT.WRAP).setText(heading);
		new Label(shell, SWT.WRAP).setText(message);
		final Button suppress = new Button(shell, SWT.CHECK);
		suppress.setText("Don't ask again");
		final Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		final boolean[] answer = new boolean[2];
		final Button ok = new Button(buttons, SWT.PUSH);
		ok.setText(okLabel);
		ok.addListener(SWT.Selection, e -> {
			answer[0] = true;
			answer[1] = suppress.getSelection();
			shell.dispose();
		});
		final Button cancel = new Button(buttons, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		final Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (owner != current) {
			owner.dispose();
		}
		if (answer[1]) {
			settings.setBoolean(key, true);
			settings.flush();
		}
		return answer[0];
	}

	@Nullable
	private static Shell currentShell(@NotNull ProgressMonitor monitor) {
		return monitor.getShell() != null ? monitor.getShell() : Display.getDefault().getActiveShell();
	}

	/**
	 * A warning with an OK button, to open later; the shell is the window it is about.
	 */
	@NotNull
	public static ChoiceDialog createWarning(@NotNull String id, @NotNull Shell shell, @NotNull String heading, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new ChoiceDialog(id, AppInfo.getTitle(), heading, message, java.util.List.of(), 0, new ProgressMonitor(shell));
	}
}
