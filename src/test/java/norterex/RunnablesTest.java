/*
 * Checks small wrappers around a supplied runnable: an action run on toggle, a task run directly,
 * a task scheduled on the SWT display, and a filtered visitor that forwards its stored request to
 * a ref manager.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class RunnablesTest {

	@Test
	void actionAndTaskRunTheirRunnable() {
		AtomicInteger runs = new AtomicInteger();
		new RunnableAction(runs::incrementAndGet).onToggle();
		new RunnableTask(null, runs::incrementAndGet).run();
		assertEquals(2, runs.get());
	}

	@Test
	void scheduledTaskRunsOnceUntilSchedulerIsDisposed() {
		Display display = Display.getDefault();
		AtomicInteger runs = new AtomicInteger();
		AtomicBoolean disposed = new AtomicBoolean();
		// Two back-to-back schedule calls must run the task once, and after the disposed check
		// reports true, scheduling runs nothing.
		RunnableTask2 task = new RunnableTask2(null, 20, false, disposed::get, runs::incrementAndGet);

		task.schedule();
		task.schedule();
		spin(display);
		assertEquals(1, runs.get());

		disposed.set(true);
		task.schedule();
		spin(display);
		assertEquals(1, runs.get());
	}

	/**
	 * Processes display events for about 300 ms, sleeping 5 ms whenever none is waiting, so timed
	 * work queued on the display has time to run.
	 */
	private static void spin(Display display) {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Test
	void filteredVisitorRequestsItsLoad() throws GitException {
		List<Object> requested = new ArrayList<>();
		// The manager is a lambda that records the commits, mode, filtered flag and client flags
		// it is asked for, in that order.
		RefManager owner = (commits, mode, filtered, selection, clientFlags, protocolFlags) -> requested.addAll(List.of(commits, mode, filtered, clientFlags));
		new FilteredVisitor(owner, null, "refresh", Set.of(), RefreshMode.RESET, true, null).apply(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		assertEquals(List.of(Set.of(), RefreshMode.RESET, true, ClientFlags.DEFAULT), requested);
	}
}
