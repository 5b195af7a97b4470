package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The UI context a job runs for: the shell its dialogs belong to, and whether the user cancelled it.
 */
public class ProgressMonitor extends ProgressMessage implements DialogParent, ProgressDisplay, Listener2 {
	@Nullable
	private final Shell shell;
	private volatile boolean cancelled;

	public ProgressMonitor() {
		this(null);
	}

	public ProgressMonitor(@Nullable Shell shell) {
		super(ClientFlags.DEFAULT);
		this.shell = shell;
	}

	/**
	 * A monitor that shows on flags the git progress lines starting with one of progressPrefixes, such as "Receiving objects:  42% (21/50)".
	 */
	public ProgressMonitor(@NotNull ClientFlags flags, @NotNull String... progressPrefixes) {
		super(flags, progressPrefixes);
		this.shell = null;
	}

	/**
	 * Runs the result of a finished background task in the UI thread, for this context.
	 */
	@Override
	public void onResult(@NotNull TaskResult result) {
		new ResultChannelImpl(this).onResult(result);
	}

	@NotNull
	@Override
	public ProgressMonitor getMonitor() {
		return this;
	}

	@Override
	@Nullable
	public Shell getShell() {
		return shell;
	}

	@Override
	public void setText(@Nullable String text) {
		flags.setText(text);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled || flags.isCancelled();
	}
}
