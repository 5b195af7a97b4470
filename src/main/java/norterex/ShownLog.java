package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log a window shows: its loader while a repository is shown; the window's graph is redrawn
 * when it changes.
 */
final class ShownLog implements RepositoryLog {
	@NotNull
	private final Runnable onChange;
	@NotNull
	private final EventBus eventBus;
	@Nullable
	private LogLoader logState;
	private boolean disposed;

	ShownLog(@NotNull Runnable onChange, @NotNull EventBus eventBus) {
		this.onChange = onChange;
		this.eventBus = eventBus;
	}

	/**
	 * The settings of the Log the shown log is read with.
	 */
	@Override
	@NotNull
	public LogSortMode getLogConfig() {
		return this.eventBus.getLogConfig();
	}

	@Override
	public void setLogState(@NotNull LogLoader logState, @NotNull NodeCacheView cacheView) {
		if (this.disposed) {
			return;
		}
		this.logState = logState;
		this.onChange.run();
	}

	@Override
	public void reset() {
		if (this.disposed || this.logState == null) {
			return;
		}
		this.logState = null;
		this.onChange.run();
	}

	@Override
	public void dispose() {
		this.disposed = true;
		this.logState = null;
	}
}
