package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updates a Log window's toolbar when the graph's selection changes.
 */
final class LogListener implements Releasable {
	private final LogHost host;

	LogListener(@NotNull LogHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.refreshActions();
	}
}
