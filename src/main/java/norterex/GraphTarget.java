/*
 * Turns each kind of reveal or selection request into one commit id and has the holder refresh its
 * graph so that this commit is loaded and then selected.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Brings commits into the graph a holder loads and selects them.
 */
final class GraphTarget implements RevealTarget {
	@NotNull
	private final GraphHolder graphHolder;

	GraphTarget(@NotNull GraphHolder graphHolder) {
		this.graphHolder = graphHolder;
	}

	@Override
	public void reveal(@NotNull RevealRequest request) {
		this.select(request.getCommitId());
	}

	@Override
	public void select(@NotNull CommitSelection selection) {
		final CommitId target = selection.getTarget();
		// A selection without a target is dropped and causes no refresh.
		if (target != null) {
			this.select(target);
		}
	}

	@Override
	public void select(@NotNull PendingChange change) {
		this.select(change.getCommitId());
	}

	@Override
	public void enqueue(@NotNull SetVersionAction action) {
		this.select(action.getCommitId());
	}

	private void select(@NotNull CommitId commitId) {
		// The selection captured here is handed along with the commit, which is the only commit
		// passed in the singleton set.
		this.graphHolder.refreshWith(RefreshMode.DEFAULT, false,
			new SingleCommitSelection(commitId, this.graphHolder.captureSelection()), Collections.singleton(commitId));
	}
}
