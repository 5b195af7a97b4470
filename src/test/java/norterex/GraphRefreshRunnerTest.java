/*
 * Checks two things. Clearing a graph refresh runner cancels a refresh that is still running on
 * its own thread, and waiting on the returned run returns only after the action has seen the
 * cancel. A log reveal request reports itself done once its item has been added back.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class GraphRefreshRunnerTest {

	@Test
	void clearCancelsTheRefreshStillRunningAndWaitForBlocksUntilItEnds() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		List<Boolean> cancelled = new ArrayList<>();
		EditorAction refresh = new EditorAction(new Repository3(Path.of("."), ConfigFactory.getDefault()), "refresh") {
			@Override
			protected void apply(ClientFlags clientFlags, ProtocolFlags protocolFlags) {
				started.countDown();
				// The action spins until its protocol flags report cancellation, so it can only
				// end through the runner's clear; if the cancel never reached these flags, waitFor
				// would never return.
				while (!protocolFlags.isCancelled()) {
					Thread.onSpinWait();
				}
				cancelled.add(true);
			}
		};
		GraphRefreshRunner runner = new GraphRefreshRunner(task -> new Thread(task).start(), result -> { });
		RefreshRun run = runner.run(refresh, true, ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// Waiting for the latch makes sure clear is called while apply is running, not before the
		// new thread has started it.
		started.await();
		runner.clear();
		run.waitFor();
		assertEquals(List.of(true), cancelled);
	}

	@Test
	void revealRequestIsDoneOnceEachItemIsServed() {
		CommitId commit = CacheIds.parse("0123456789012345678901234567890123456789");
		LogRevealRequest request = new LogRevealRequest(commit, RefName.of("refs/heads/main"), LogRequestMode.SET, true, false);
		assertTrue(request.requiresRefs());
		assertFalse(request.isDone());
		// Adding back the request's own first item is enough to mark it done.
		request.add(request.getItems().iterator().next());
		assertTrue(request.isDone());
	}
}
