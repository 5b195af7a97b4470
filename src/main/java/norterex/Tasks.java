package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

	/**
	 * The task the runnable runs in its place, null where it wraps none.
	 */
	@Nullable
	public static Runnable unwrap(@NotNull Runnable runnable) {
		return runnable instanceof WrappedTask ? ((WrappedTask) runnable).getTask() : null;
	}
}
