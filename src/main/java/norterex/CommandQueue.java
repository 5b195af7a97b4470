/*
 * Runs submitted tasks one at a time, in the order they were submitted. submit starts a task only
 * when none is running, and each task starts the next one from its own finally block. A task's
 * non-null result runs on the UI thread against the monitor. Listeners are told on the UI thread
 * after each task ends and after each change to a watched file. Every task receives the same
 * protocol flags, which dispose cancels.
 */
package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the tasks of one window one after another on its executor; their results run in the UI thread afterwards.
 */
public final class CommandQueue implements Progress, FileWatcher {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

	@NotNull
	private final ClientFlags clientFlags;
	@NotNull
	private final ProgressMonitor monitor;
	@NotNull
	private final Executor executor;
	/**
	 * Passed to every task, so cancelling it in dispose reaches the task that is running.
	 */
	private final ProtocolFlags protocolFlags = new ProtocolFlags(Set.of());
	private final Deque<QueuedCommand> queued = new ArrayDeque<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	@Nullable
	private QueuedCommand current;
	private boolean disposed;

	public CommandQueue(@NotNull ClientFlags clientFlags, @NotNull ProgressMonitor monitor, @NotNull Executor executor) {
		this.clientFlags = clientFlags;
		this.monitor = monitor;
		this.executor = executor;
	}

	@Nullable
	public static TaskBody unwrap(@NotNull Runnable runnable) {
		// Returns null for any runnable that this queue did not wrap.
		return runnable instanceof QueuedCommand ? ((QueuedCommand) runnable).body : null;
	}

	public synchronized void submit(@NotNull TaskBody task) {
		queued.add(new QueuedCommand(task));
		// current is non-null while a task runs, so a new task waits until the running one's
		// finally block starts it.
		if (current == null) {
			startNext();
		}
	}

	@Override
	public void submitTask(@NotNull TaskBody task) {
		submit(task);
	}

	/**
	 * Told in the UI thread each time a task has finished or a watched file changed.
	 */
	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	@NotNull
	@Override
	public Closeable watch(@NotNull Path root, @NotNull List<String> paths) throws IOException {
		return FileWatcher.onChange(root, paths, this::fireFinished);
	}

	@Nullable
	public synchronized Runnable getCurrent() {
		return current;
	}

	@NotNull
	public synchronized List<Runnable> getQueued() {
		return new ArrayList<>(queued);
	}

	/**
	 * Drops the waiting tasks and cancels the running one.
	 */
	public synchronized void dispose() {
		disposed = true;
		queued.clear();
		// Clearing the listeners here means the end of the running task is no longer reported.
		listeners.clear();
		protocolFlags.cancel();
	}

	private void fireFinished() {
		// Skips posting to the UI thread when there are no listeners.
		if (!listeners.isEmpty()) {
			Display.getDefault().asyncExec(() -> {
				for (Runnable listener : listeners) {
					listener.run();
				}
			});
		}
	}

	private synchronized void startNext() {
		// After dispose, current becomes null and no further task starts.
		current = disposed ? null : queued.poll();
		if (current != null) {
			executor.execute(current);
		}
	}

	private final class QueuedCommand implements Runnable {
		@NotNull
		private final TaskBody body;

		QueuedCommand(@NotNull TaskBody body) {
			this.body = body;
		}

		@Override
		public void run() {
			try {
				final TaskResult result = body.run(clientFlags, protocolFlags);
				if (result != null) {
					Display.getDefault().asyncExec(() -> result.runInEdt(monitor));
				}
			} catch (TaskException e) {
				LOG.warn(body.getName() + " failed: " + e.getMessage());
			} finally {
				// Listeners hear about the end before the next task starts, whether the task
				// succeeded or failed.
				fireFinished();
				startNext();
			}
		}
	}
}
