package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class B01LogActionsTest {
	@AfterEach
	void tearDown() {
		System.clearProperty("log.allowAllRefsToBeDragged");
		System.clearProperty("push.onlyToFirstMatchingTarget");
		System.clearProperty("log.onlyHead");
	}

	@Test
	void dropOffersEachTaskThenCancel() {
		List<String> ran = new ArrayList<>();
		DragTask checkout = new DragTask() {
			@NotNull
			@Override
			public String getTitle() {
				return "Checkout";
			}

			@Override
			public void run() {
				ran.add("checkout");
			}
		};
		List<CheckableAction> actions = new RefDragHandler().createDropActions(List.of(checkout));

		assertEquals(List.of("Checkout", "Cancel"), List.of(actions.get(0).getTitle(), actions.get(1).getTitle()));
		actions.get(0).invoke();
		actions.get(1).invoke();
		assertEquals(List.of("checkout"), ran);
	}

	@Test
	void onlyLocalRefsMayBeDraggedUnlessAllowed() {
		RefDragHandler handler = new RefDragHandler();
		assertTrue(handler.canDrag("refs/tags/v1"));
		assertFalse(handler.canDrag("refs/remotes/origin/main"));

		System.setProperty("log.allowAllRefsToBeDragged", "true");
		assertTrue(handler.canDrag("refs/remotes/origin/main"));
	}

	@Test
	void queuedTaskRunsOnceAndKeepsItsActionDisabledMeanwhile() {
		List<Runnable> pending = new ArrayList<>();
		List<String> ran = new ArrayList<>();
		CheckableAction action = new TaskQueuePanel(new TaskQueue(pending::add)).createAction("Fetch", monitor -> ran.add("fetch"));

		action.invoke();
		action.invoke();
		assertFalse(action.isEnabled());
		assertEquals(1, pending.size());

		pending.get(0).run();
		assertEquals(List.of("fetch"), ran);
		assertTrue(action.isEnabled());
	}

	@Test
	void failedOrCancelledTaskEnablesItsActionAgain() {
		TaskQueuePanel panel = new TaskQueuePanel(new TaskQueue(Runnable::run));
		CheckableAction failing = panel.createAction("Fail", monitor -> {
			throw new IOException("no connection");
		});
		failing.invoke();
		assertTrue(failing.isEnabled());

		List<String> ran = new ArrayList<>();
		TaskMonitor cancelled = new TaskMonitor();
		cancelled.cancel();
		RunTaskAction2 action = new RunTaskAction2(panel, "Push", cancelled, monitor -> ran.add("push"));
		action.invoke();
		assertTrue(ran.isEmpty());
		assertTrue(action.isEnabled());
	}

	@Test
	void batchPropertiesReadTheirKeysAndAlternates() {
		assertTrue(new HeadCommitBoldProp().getValue());
		assertFalse(new ShowMetaRefsOption().getValue());

		System.setProperty("push.onlyToFirstMatchingTarget", "true");
		System.setProperty("log.onlyHead", "true");
		assertTrue(new PushFirstOnlyOption().getValue());
		assertTrue(new LogOnlyHeadProp().getValue());
	}
}
