/*
 * Builds prompts that ask for an access token in a small dialog run on the SWT display thread. A
 * prompt made without a monitor answers null at once, as if the user had cancelled.
 */
package norterex;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prompts that ask the user for a missing secret in a dialog; without a monitor nothing is asked.
 */
public final class AuthPrompts {
	private AuthPrompts() {
	}

	@NotNull
	public static AuthPrompt create(@Nullable ProgressMonitor monitor) {
		if (monitor == null) {
			return credentials -> null;
		}
		return credentials -> {
			final AtomicReference<String> entered = new AtomicReference<>();
			// syncExec blocks the calling thread until the dialog is closed, and the
			// AtomicReference carries the answer back across threads.
			Display.getDefault().syncExec(() -> entered.set(ask(monitor.getShell())));
			return entered.get();
		};
	}

	@Nullable
	private static String ask(@Nullable Shell owner) {
		// Without an owner, the dialog is a top-level shell on the default display.
		final Shell shell = owner != null ? new Shell(owner, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault());
		final AtomicReference<String> result = new AtomicReference<>();
		shell.setText("Azure DevOps");
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Access token:");
		final Text text = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> {
			// OK stores the text as typed, so an empty field yields an empty string. Cancel, or
			// closing the window, leaves null.
			result.set(text.getText());
			shell.close();
		});
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		// This nested event loop keeps the display running until the shell is disposed, so ask
		// returns only after the dialog closes.
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		return result.get();
	}
}
