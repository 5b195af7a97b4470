package norterex;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a {@link CommitSource} as one ref state sees them, with their parent links.
 */
public class CommitGraph extends GraphWalker {
	public interface WalkTask {
		void run(@NotNull GraphWalker walk) throws GitException;
	}

	@NotNull
	private final RefStatus refStatus;

	/**
	 * @param rows the commits in log order: every commit comes before its parents
	 */
	public CommitGraph(@NotNull List<CommitNode> rows) {
		this(new CommitSource("Commit graph"), new RefStatus());
		for (int i = rows.size() - 1; i >= 0; i--) {
			source.add(rows.get(i));
		}
	}

	public CommitGraph(@NotNull CommitSource source, @NotNull RefStatus refStatus) {
		super(source);
		this.refStatus = refStatus;
	}

	@NotNull
	public CommitSource getSource() {
		return source;
	}

	@NotNull
	public RefStatus getRefStatus() {
		return refStatus;
	}

	@NotNull
	public String getName() {
		return source.toString();
	}

	@NotNull
	public WalkContext getWalkContext() {
		return new WalkContext(this, source.getNodeCount(), refStatus.getHeadCommit());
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
		return source.find(commitId);
	}

	public boolean hasCommit(@NotNull CommitId commitId) {
		return source.find(commitId) != null;
	}

	public int getNodeCount() {
		return source.getNodeCount();
	}

	/**
	 * Loads the commits the given commits reach from the repository into the source; 'ready' tells whether the load
	 * ran to its end.
	 */
	@NotNull
	@SneakyThrows
	public NodeLoadStats updateNodes(@NotNull Collection refs, @NotNull RepoProvider repoProvider, @NotNull MutableBoolean ready, @NotNull TaskMonitor monitor) {
		final int loaded = source.load(refs, repoProvider.getRepository(), monitor);
		ready.set(!monitor.isCancelled());
		return new NodeLoadStats(BigInteger.valueOf(source.getNodeCount()), loaded, refs.size());
	}

	/**
	 * Runs 'task' while no other thread changes the source.
	 */
	public void runExclusive(@NotNull Runnable task) {
		synchronized (source) {
			task.run();
		}
	}

	/**
	 * Runs 'task' on a fresh walk over the graph.
	 */
	public void run(@NotNull WalkTask task) throws GitException {
		task.run(new GraphWalker(source));
	}

	/**
	 * Hands 'task' a fresh walk over the graph.
	 */
	@SneakyThrows
	public void withWalk(@NotNull WalkTask task) {
		task.run(new GraphWalker(source));
	}

	/**
	 * Walks from the commits in 'starts' to their parents, children before parents. The walk goes on to the
	 * parents of a commit only where the callback returns true.
	 *
	 * @return the number of commits walked
	 */
	public int walkFrom(@NotNull Set starts, @NotNull NodeCallback callback) throws GitException {
		return walk(starts, callback).getProcessedCount();
	}

	@NotNull
	public WalkStats walk(@NotNull Set starts, @NotNull NodeCallback callback) throws GitException {
		final GraphWalker walker = new GraphWalker(source);
		final PriorityQueue<CommitNode> queue = new PriorityQueue<>(Comparator.comparingInt(CommitNode::getLevel).reversed());
		int reached = 0;
		for (Object start : starts) {
			final CommitNode node = source.find((CommitId) start);
			if (node != null && walker.mark(node)) {
				queue.add(node);
				reached++;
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
						reached++;
					}
				}
			}
		}
		return new WalkStats(reached, walked);
	}
}
