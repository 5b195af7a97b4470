package norterex;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a log, newest first, with their parent links.
 */
public class CommitGraph {
	private final List<CommitNode> nodes;
	private final Map<CommitId, CommitNode> byId = new HashMap<>();

	/**
	 * @param rows the commits in log order: every commit comes before its parents
	 */
	public CommitGraph(@NotNull List<CommitNode> rows) {
		this.nodes = new ArrayList<>(rows);
		for (int i = 0; i < nodes.size(); i++) {
			final CommitNode node = nodes.get(i);
			node.level = nodes.size() - 1 - i;
			byId.put(node.getCommitId(), node);
		}
		for (CommitNode node : nodes) {
			for (CommitId parentId : node.getParentIds()) {
				CommitNode parent = byId.get(parentId);
				node.parents.add(parent != null ? parent : new CommitNode(parentId, 0, Collections.emptyList()));
			}
		}
	}

	/**
	 * Whether 'ancestor' is reachable from 'commit' (or is it), that is, whether 'commit' contains it.
	 */
	public static boolean isAncestor(@NotNull CommitId commit, @NotNull CommitId ancestor, @NotNull GitRepository2 repository, @NotNull ProtocolFlags flags) throws GitException {
		final GitRepository git = repository.getRepository();
		try {
			final RevCommit target = git.parseCommit(ObjectId.fromString(ancestor.getHash()));
			final Deque<RevCommit> pending = new ArrayDeque<>();
			final Set<ObjectId> seen = new HashSet<>();
			pending.add(git.parseCommit(ObjectId.fromString(commit.getHash())));
			while (!pending.isEmpty()) {
				if (flags.isCancelled()) {
					throw new GitException("Cancelled.");
				}
				final RevCommit next = pending.poll();
				if (next.equals(target)) {
					return true;
				}
				for (RevCommit parent : next.getParents()) {
					if (seen.add(parent.copy())) {
						pending.add(git.parseCommit(parent));
					}
				}
			}
			return false;
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}

	@Nullable
	public CommitNode find(@NotNull CommitId commitId) {
		return byId.get(commitId);
	}

	public boolean hasCommit(@NotNull CommitId commitId) {
		return byId.containsKey(commitId);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	/**
	 * Walks from the commits in 'starts' to their parents, children before parents. The walk goes on to the
	 * parents of a commit only where the callback returns true.
	 *
	 * @return the number of commits walked
	 */
	public int walk(@NotNull Set starts, @NotNull NodeCallback callback) throws GitException {
		final GraphWalker walker = new GraphWalker(nodes.size());
		final PriorityQueue<CommitNode> queue = new PriorityQueue<>(Comparator.comparingInt(CommitNode::getLevel).reversed());
		for (Object start : starts) {
			final CommitNode node = byId.get(start);
			if (node != null && walker.mark(node)) {
				queue.add(node);
			}
		}
		int walked = 0;
		while (!queue.isEmpty()) {
			final CommitNode node = queue.poll();
			walked++;
			if (callback.process(node, walker)) {
				for (CommitNode parent : node.parents) {
					if (!parent.isPlaceholder() && walker.mark(parent)) {
						queue.add(parent);
					}
				}
			}
		}
		return walked;
	}
}
