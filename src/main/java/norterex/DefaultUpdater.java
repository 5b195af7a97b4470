/*
 * Keeps at most one request as current. submit cancels the previous request, records the new one
 * and runs it on the executor. When the request returns, the record is cleared only if it is still
 * that request.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultUpdater implements Updater {
	@NotNull
	private final Executor executor;
	@Nullable
	private Request current;

	public DefaultUpdater(@NotNull Executor executor) {
		this.executor = executor;
	}

	@Override
	public synchronized void submit(@NotNull Request request) {
		cancel();
		current = request;
		executor.execute(() -> {
			request.run();
			finished(request);
		});
	}

	@Override
	public synchronized void cancel() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}

	private synchronized void finished(@NotNull Request request) {
		// The identity comparison stops a replaced request from clearing its successor when it
		// finishes later.
		if (current == request) {
			current = null;
		}
	}
}
