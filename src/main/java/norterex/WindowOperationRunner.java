package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the operations of a window one after the other in the background. Their progress shows through the window's
 * flags until the last one has ended, their results and failures show in the UI thread over the window, and the
 * listeners learn when each one starts and ends.
 */
final class WindowOperationRunner implements Progress, ProgressSource {
	@NotNull
	private final ClientFlags flags;
	@NotNull
	private final ViewWrapper view;
	@NotNull
	private final CommandController commandController;
	private final List<Listener> listeners = new ArrayList<>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		final Thread thread = new Thread(runnable, "norterex-window-operation");
		thread.setDaemon(true);
		return thread;
	});
	private int pending;

	WindowOperationRunner(@NotNull ClientFlags flags, @NotNull ViewWrapper view, @NotNull CommandController commandController) {
		this.flags = flags;
		this.view = view;
		this.commandController = commandController;
	}

	void addListener(@NotNull Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Whether an operation runs or waits to run.
	 */
	boolean isBusy() {
		return pending > 0;
	}

	@Override
	public void submitTask(@NotNull TaskBody task) {
		run(task);
	}

	/**
	 * Queues the task behind the window's other operations; called in the UI thread.
	 */
	void run(@NotNull TaskBody task) {
		Environment.checkThread();
		pending++;
		final Display display = Display.getCurrent();
		final String name = task.getName();
		executor.execute(() -> {
			inUiThread(display, () -> {
				for (Listener listener : new ArrayList<>(listeners)) {
					listener.operationStarted(name);
				}
			});
			TaskResult result = null;
			TaskException failure = null;
			RuntimeException crash = null;
			try {
				result = task.run(flags, ProtocolFlags.DEFAULT);
			}
			catch (TaskException e) {
				failure = e;
			}
			catch (RuntimeException e) {
				crash = e;
			}
			final TaskResult finalResult = result;
			final TaskException finalFailure = failure;
			final RuntimeException finalCrash = crash;
			inUiThread(display, () -> {
				if (finalCrash != null && !view.isDisposed()) {
					MessageDialogs.showError(name, name + " failed", String.valueOf(finalCrash), commandController.getContext());
				}
				finish(name, finalResult, finalFailure);
			});
		});
	}

	/**
	 * Stops the operations with the window and ends their shown progress.
	 */
	void dispose() {
		executor.shutdownNow();
		view.dispose();
	}

	private void finish(@NotNull String name, @Nullable TaskResult result, @Nullable TaskException failure) {
		pending--;
		if (view.isDisposed()) {
			return;
		}
		if (pending == 0) {
			view.dispose();
		}
		final ProgressMonitor monitor = commandController.getContext();
		if (failure != null) {
			MessageDialogs.showError(name, name + " failed", String.valueOf(failure.getMessage()), monitor);
		}
		else if (result != null) {
			result.runInEdt(monitor);
		}
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.operationFinished(name);
		}
	}

	private static void inUiThread(@NotNull Display display, @NotNull Runnable runnable) {
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}

	/**
	 * Told in the UI thread when an operation of the window starts and when it has ended.
	 */
	interface Listener {
		void operationStarted(@NotNull String name);

		void operationFinished(@NotNull String name);
	}
}
