package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the refreshes of a Log graph, in the background or in the calling thread; clearing cancels
 * those still running, and a refresh that fails shows its error once it has ended.
 */
public final class GraphRefreshRunner {
	@NotNull
	private final Executor executor;
	@NotNull
	private final Listener2 listener;
	private final Set<RefreshRun> running = new HashSet<>();

	public GraphRefreshRunner(@NotNull Executor executor, @NotNull Listener2 listener) {
		this.executor = executor;
		this.listener = listener;
	}

	@NotNull
	public RefreshRun run(@NotNull EditorAction refresh, boolean background, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
		final RefreshRun run = new RefreshRun();
		synchronized (running) {
			running.add(run);
		}
		final ProtocolFlags flags = protocolFlags.orStoppedBy(run::isCancelled);
		final Runnable work = () -> {
			try {
				refresh.apply(clientFlags, flags);
			}
			catch (GitException e) {
				if (!run.isCancelled()) {
					listener.onResult(monitor -> MessageDialogs.showError(refresh.getName(), "The Log could not be loaded", String.valueOf(e.getMessage()), monitor));
				}
			}
			finally {
				synchronized (running) {
					running.remove(run);
				}
				run.finish();
			}
		};
		if (background) {
			executor.execute(work);
		}
		else {
			work.run();
		}
		return run;
	}

	/**
	 * Cancels the refreshes still running.
	 */
	public void clear() {
		final List<RefreshRun> runs;
		synchronized (running) {
			runs = new ArrayList<>(running);
			running.clear();
		}
		for (RefreshRun run : runs) {
			run.cancel();
		}
	}
}
