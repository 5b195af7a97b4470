/*
 * Marks the commits of HEAD and of its upstream as a walk visits them. After the walk, it follows
 * each one's first parents until it reaches a commit that carries the other side's flag. start
 * resets the state for a new walk, sized by the context's node count. process is called for each
 * visited commit. finish builds both paths, but only when both commits were seen.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows the first parents of HEAD's commit and of its upstream's commit down to where the other side reaches.
 */
public final class HeadWalkCalculator extends NodeFlags {
	/**
	 * These are the bit indexes set in each node's flags: one for HEAD's side and one for the
	 * upstream's side.
	 */
	private static final int HEAD = 0;
	private static final int UPSTREAM = 1;

	@Nullable
	private CommitId headId;
	@Nullable
	private CommitId upstreamId;
	@Nullable
	private CommitNode head;
	@Nullable
	private CommitNode upstream;
	private List<CommitNode> headPath = Collections.emptyList();
	private List<CommitNode> upstreamPath = Collections.emptyList();

	private HeadWalkCalculator() {
	}

	@NotNull
	public static HeadWalkCalculator create() {
		return new HeadWalkCalculator();
	}

	@NotNull
	public static HeadWalkCalculator reuse(@Nullable HeadWalkCalculator calculator) {
		return calculator != null ? calculator : create();
	}

	/**
	 * Call this before each walk. Clearing the flags for the node count and dropping the previous
	 * results is what lets reuse hand back the same instance.
	 */
	public void start(@Nullable CommitId headId, @Nullable CommitId upstreamId, @NotNull WalkContext context) {
		clear(context.getNodeCount());
		this.headId = headId;
		this.upstreamId = upstreamId;
		head = null;
		upstream = null;
		headPath = Collections.emptyList();
		upstreamPath = Collections.emptyList();
	}

	@NotNull
	public ValidationMode process(@NotNull CommitNode commit, @NotNull GraphWalker walk) {
		// equals is called on the commit's id, so a null headId matches no commit and HEAD stays
		// unflagged.
		if (commit.getId().equals(headId)) {
			head = commit;
			flags(commit).set(HEAD);
		}
		if (commit.getId().equals(upstreamId)) {
			upstream = commit;
			flags(commit).set(UPSTREAM);
		}
		// The walk stops where propagate gives an empty result for this commit; otherwise it goes
		// on as regular.
		return propagate(commit).isEmpty() ? ValidationMode.stop : ValidationMode.regular;
	}

	public void finish() {
		// If either commit was not seen, both paths stay the empty lists set by start.
		if (head != null && upstream != null) {
			headPath = firstParentPath(head, UPSTREAM);
			upstreamPath = firstParentPath(upstream, HEAD);
		}
	}

	@NotNull
	private List<CommitNode> firstParentPath(@NotNull CommitNode start, int otherSide) {
		final List<CommitNode> path = new ArrayList<>();
		CommitNode node = start;
		// The path ends at a root, at a placeholder, or at the first commit flagged for the other
		// side, and that commit is left out. For example, if HEAD is H, H's first parent is P, and
		// P's first parent B carries UPSTREAM, the path is [H, P].
		while (node != null && !node.isPlaceholder() && !flags(node).get(otherSide)) {
			path.add(node);
			node = node.parents.isEmpty() ? null : node.parents.get(0);
		}
		return path;
	}

	@Nullable
	public CommitNode getHead() {
		return head;
	}

	@Nullable
	public CommitNode getUpstream() {
		return upstream;
	}

	/**
	 * HEAD's commit and its first parents that the upstream does not reach, newest first.
	 */
	@NotNull
	public List getHeadPath() {
		return headPath;
	}

	@NotNull
	public List getUpstreamPath() {
		return upstreamPath;
	}
}
