package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Work to do on the UI thread, in order.
 */
public final class Tasks {
	private final List<Runnable> tasks = new ArrayList<>();

	public void add(@NotNull Runnable task) {
		tasks.add(task);
	}

	public void runInEdt(@NotNull ProgressMonitor monitor) {
		for (Runnable task : tasks) {
			if (monitor.isCancelled()) {
				return;
			}
			task.run();
		}
	}
}
