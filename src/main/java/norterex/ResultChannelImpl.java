package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs each result it receives in the UI thread, for the given UI context.
 */
public final class ResultChannelImpl implements Listener2 {
	private final ProgressMonitor monitor;

	public ResultChannelImpl(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onResult(@NotNull TaskResult result) {
		Environment.invokeLater(() -> result.runInEdt(monitor), monitor.getShell());
	}

	@NotNull
	@Override
	public ProgressMonitor getMonitor() {
		return monitor;
	}
}
