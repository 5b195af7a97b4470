package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches a running command for the user's cancel until it is disposed; with an action, runs it on
 * the executor once the command is to stop.
 */
public final class CancelListener implements CancelCheck {
	private static final long POLL_MILLIS = 100;

	@NotNull
	private final CancelCheck check;
	@NotNull
	private final ProgressMonitor progress;
	private volatile boolean disposed;

	public CancelListener(@Nullable Runnable onCancel, @NotNull Executor executor, @NotNull CancelCheck check, @NotNull ProgressMonitor progress) {
		this.check = check;
		this.progress = progress;
		if (onCancel != null) {
			executor.execute(() -> {
				try {
					while (!disposed) {
						if (isStopped()) {
							onCancel.run();
							return;
						}
						Thread.sleep(POLL_MILLIS);
					}
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
	}

	@Override
	public boolean isStopped() {
		return !disposed && (check.isStopped() || progress.isCancelled());
	}

	public void dispose() {
		disposed = true;
	}
}
