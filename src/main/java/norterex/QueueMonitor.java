package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The task queues of the open windows, registered while the window is open.
 */
public final class QueueMonitor {
	private final Set<Object> queues = new LinkedHashSet<>();

	public synchronized void register(@NotNull Object queue) {
		this.queues.add(queue);
	}

	public synchronized void unregister(@NotNull Object queue) {
		this.queues.remove(queue);
	}
}
