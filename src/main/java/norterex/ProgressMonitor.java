package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The UI context a job runs for: the shell its dialogs belong to, and whether the user cancelled it.
 */
public class ProgressMonitor implements DialogParent {
	@Nullable
	private final Shell shell;
	private volatile boolean cancelled;

	public ProgressMonitor() {
		this(null);
	}

	public ProgressMonitor(@Nullable Shell shell) {
		this.shell = shell;
	}

	@Override
	@Nullable
	public Shell getShell() {
		return shell;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
