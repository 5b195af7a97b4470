package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for a directory.
 */
public final class DirectoryPrompt {
	private DirectoryPrompt() {
	}

	/**
	 * Shows the directory dialog, starting at the initial directory; hands the chosen directory to
	 * the consumer, nothing if the user cancelled.
	 */
	public static void choose(@Nullable Path initial, @NotNull String message, @NotNull ProgressMonitor owner, @NotNull Consumer<Path> consumer) {
		final Shell parent = owner.getShell();
		final Shell shell = parent != null && !parent.isDisposed() ? parent : new Shell(Display.getDefault());
		try {
			final DirectoryDialog dialog = new DirectoryDialog(shell, SWT.NONE);
			dialog.setMessage(message);
			if (initial != null) {
				dialog.setFilterPath(initial.toString());
			}
			final String chosen = dialog.open();
			if (chosen != null) {
				consumer.accept(Paths.get(chosen));
			}
		} finally {
			if (shell != parent) {
				shell.dispose();
			}
		}
	}
}
