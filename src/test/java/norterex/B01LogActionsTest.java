/*
 * Checks that actions made by TaskQueuePanel disable themselves while their task waits or runs,
 * and enable again once it ends, fails or is cancelled.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class B01LogActionsTest {
	@Test
	void queuedTaskRunsOnceAndKeepsItsActionDisabledMeanwhile() {
		List<Runnable> pending = new ArrayList<>();
		List<String> ran = new ArrayList<>();
		// The queue hands each task to pending instead of running it, so the test decides when the
		// task runs.
		CheckableAction action = new TaskQueuePanel(new TaskQueue(pending::add)).createAction("Fetch", monitor -> ran.add("fetch"));

		action.invoke();
		// The second invoke comes while the action is disabled and queues nothing more.
		action.invoke();
		assertFalse(action.isEnabled());
		assertEquals(1, pending.size());

		pending.get(0).run();
		assertEquals(List.of("fetch"), ran);
		assertTrue(action.isEnabled());
	}

	@Test
	void failedOrCancelledTaskEnablesItsActionAgain() {
		// Runnable::run runs each task at once on the calling thread.
		TaskQueuePanel panel = new TaskQueuePanel(new TaskQueue(Runnable::run));
		CheckableAction failing = panel.createAction("Fail", monitor -> {
			throw new IOException("no connection");
		});
		failing.invoke();
		assertTrue(failing.isEnabled());

		List<String> ran = new ArrayList<>();
		TaskMonitor cancelled = new TaskMonitor();
		// The monitor is cancelled before invoking, so the task body never runs, yet the action
		// still ends up enabled.
		cancelled.cancel();
		RunTaskAction2 action = new RunTaskAction2(panel, "Push", cancelled, monitor -> ran.add("push"));
		action.invoke();
		assertTrue(ran.isEmpty());
		assertTrue(action.isEnabled());
	}
}
