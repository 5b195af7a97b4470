package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stops a command once the user has cancelled its job.
 */
public final class ProgressCancelCheck implements CancelCheck {
	@NotNull
	private final ProgressMonitor progress;

	public ProgressCancelCheck(@NotNull ProgressMonitor progress) {
		this.progress = progress;
	}

	@Override
	public boolean isStopped() {
		return progress.isCancelled();
	}
}
