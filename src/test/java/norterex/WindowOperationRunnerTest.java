/*
 * Checks that WindowOperationRunner queues operations and runs them one after another, with each
 * task's result callback and the listener events recorded in a single list. The expected order
 * also places the progress view's disposal relative to the second operation.
 */
package norterex;

import static norterex.SwtTestSupport.pumpUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WindowOperationRunnerTest {
	/**
	 * JUnit's default per-method lifecycle builds these fields anew for each test, so every test
	 * gets its own shell, event list and runner.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final List<String> events = new ArrayList<>();
	/**
	 * The view counts as disposed together with the shell and logs its disposal as progress ended,
	 * which places that step in the event order.
	 */
	private final WindowOperationRunner runner = new WindowOperationRunner(ClientFlags.DEFAULT, new ViewWrapper(ClientFlags.DEFAULT) {
		@Override
		public boolean isDisposed() {
			return shell.isDisposed();
		}

		@Override
		public void dispose() {
			events.add("progress ended");
		}
	}, () -> new ProgressMonitor(shell));

	@AfterEach
	void tearDown() {
		runner.dispose();
		shell.dispose();
	}

	@Test
	void operationsRunOneAfterTheOtherAndTheirResultsInTheUiThread() {
		runner.addListener(new WindowOperationRunner.Listener() {
			@Override
			public void operationStarted(@NotNull String name) {
				events.add("start " + name);
			}

			@Override
			public void operationFinished(@NotNull String name) {
				events.add("end " + name);
			}
		});
		runner.run(task("first"));
		runner.run(task("second"));
		// The runner is already busy right after queuing, before any event loop pass has run the
		// tasks.
		assertTrue(runner.isBusy());

		pumpUntil(() -> !runner.isBusy());

		assertFalse(runner.isBusy());
		// Each operation ends before the next starts; the view is disposed after the second
		// operation starts and before its result runs.
		assertEquals(List.of("start first", "result first", "end first", "start second", "progress ended", "result second", "end second"), events);
	}

	private TaskBody task(String name) {
		return new TaskBody() {
			@Override
			public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
				// The body does not log by itself but returns a result callback, and the expected
				// list has the runner invoke it between start and end.
				return monitor -> events.add("result " + name);
			}

			@NotNull
			@Override
			public String getName() {
				return name;
			}
		};
	}
}
