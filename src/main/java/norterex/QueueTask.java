package norterex;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task on a task queue; its listeners are told when it starts and when it has finished. A task
 * cancelled before it runs finishes without running.
 */
final class QueueTask {
	@NotNull
	private final TaskQueue queue;
	final Properties settings;
	final Properties options;
	@NotNull
	private final TaskMonitor monitor;
	@NotNull
	private final TaskHandler handler;
	private final List<QueueTaskListener> listeners = new CopyOnWriteArrayList<>();

	QueueTask(@NotNull TaskQueue queue, Properties settings, @NotNull TaskMonitor monitor, @NotNull TaskHandler handler, Properties options) {
		this.queue = queue;
		this.settings = settings;
		this.monitor = monitor;
		this.handler = handler;
		this.options = options;
	}

	void addListener(@NotNull QueueTaskListener listener) {
		listeners.add(listener);
	}

	void start() {
		for (QueueTaskListener listener : listeners) {
			listener.taskStarted();
		}
		queue.submit(this);
	}

	void run() {
		@Nullable Exception failure = null;
		if (!monitor.isCancelled()) {
			try {
				handler.handle(monitor);
			}
			catch (Exception e) {
				failure = e;
			}
		}
		for (QueueTaskListener listener : listeners) {
			listener.taskFinished(failure);
		}
	}
}
