/*
 * Menu action that opens an information dialog listing the paths of the tasks waiting in a task
 * queue, one per line, oldest first, with their count in the heading.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the background tasks that wait in the task queue.
 */
public final class TaskQueueAction extends CheckableAction {
	@NotNull
	private final TaskQueue taskQueue;

	private TaskQueueAction(@NotNull TaskQueue taskQueue) {
		this.taskQueue = taskQueue;
		setActionId(new ActionId("taskQueue"));
	}

	@Override
	protected void execute() {
		final List<Path> paths = taskQueue.getPendingPaths();
		// An empty queue shows "No task is waiting." under the heading "0 task(s) waiting".
		final String detail = paths.isEmpty() ? "No task is waiting." : paths.stream().map(Path::toString).collect(Collectors.joining("\n"));
		MessageDialog.showInfo("taskQueue", "Task Queue", paths.size() + " task(s) waiting", detail, false,
				new ProgressMonitor(Display.getDefault().getActiveShell())).open();
	}

	/**
	 * The menu item of the task queue, with its key binding.
	 */
	@NotNull
	public static CheckableAction create(@NotNull TaskQueue taskQueue, @NotNull KeyBindings keyBindings) {
		// The constructor is private, so this is the only way to build the action, and it always
		// registers the action with the key bindings.
		final TaskQueueAction action = new TaskQueueAction(taskQueue);
		action.setTitle("Task Queue...");
		action.setDescription("Shows the background tasks waiting to run.");
		keyBindings.register(action);
		return action;
	}
}
