package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit net as a task sees it: the net, the walk over its graph and the ref state it was built for.
 */
public class CommitNetView implements CommitNetModel {
	@NotNull
	final CommitNet net;
	@NotNull
	final GraphWalker walk;
	@NotNull
	final CommitGraph graph;
	@NotNull
	final RefStatus refStatus;

	CommitNetView(@NotNull CommitNet net, @NotNull GraphWalker walk, @NotNull CommitGraph graph, @NotNull RefStatus refStatus) {
		this.net = net;
		this.walk = walk;
		this.graph = graph;
		this.refStatus = refStatus;
	}

	@NotNull
	@Override
	public RefModel getGraph() {
		return net.graph;
	}

	@NotNull
	@Override
	public Set getRefs() {
		return net.graph.getAllRefs();
	}

	@Nullable
	@Override
	public CommitId getHeadCommit() {
		return net.graph.getHeadCommit();
	}

	/**
	 * The commit of the ref as the net's refs were read; null for a ref they lack.
	 */
	@Nullable
	@Override
	public CommitId getCommitOf(@NotNull RefName refName) {
		return net.graph.getCommit(refName);
	}

	/**
	 * The entry of the commit under the ref pointing at it, HEAD's branch first; null if the net lacks the commit.
	 */
	@Nullable
	@Override
	public RefEntry findRef(@NotNull CommitId commitId) {
		if (walk.findNode(commitId) == null) {
			return null;
		}
		final RefName headRef = net.graph.getHeadRef();
		if (headRef != null && commitId.equals(net.graph.getCommit(headRef))) {
			return entry(headRef, commitId);
		}
		for (RefName name : (List<RefName>) net.graph.getRefFilter().getSortedNames()) {
			if (commitId.equals(net.graph.getCommit(name))) {
				return entry(name, commitId);
			}
		}
		return new RefEntry(null, commitId, false, null, false, null, null, null, null);
	}

	/**
	 * The position of the entry's ref among the net's refs sorted by name, or -1.
	 */
	@Override
	public int indexOf(RefEntry reference) {
		return net.graph.getRefFilter().getSortedNames().indexOf(reference.getRefName());
	}

	@Nullable
	@Override
	public DiffRequest getRefInfo(@NotNull RefName refName) {
		final RefCacheEntry entry = (RefCacheEntry) net.cacheEntries.get(refName);
		return entry != null ? entry.refInfo : null;
	}

	@Nullable
	@Override
	public HeadInfo getHeadInfo() {
		return net.headInfo;
	}

	/**
	 * How many refs point at the entry's commit.
	 */
	@Override
	public int getRefCount(@NotNull RefEntry ref) {
		int count = 0;
		for (RefName name : (Set<RefName>) net.graph.getAllRefs()) {
			if (name.equals(ref.getRefName()) || ref.getCommitId() != null && ref.getCommitId().equals(net.graph.getCommit(name))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Walks from the entry's commit to its ancestors, children before parents.
	 */
	@Override
	public void walkRef(@NotNull RefEntry ref, @NotNull RefEntryVisitor visitor) throws GitException {
		final CommitId commitId = ref.getCommitId();
		if (commitId != null) {
			getCommitStore().walk(Collections.singleton(commitId), (id, index, parents) -> visitor.visit(id));
		}
	}

	/**
	 * A commit is pushable while only local refs reach it, pushed once a remote-tracking branch or a tag does.
	 */
	@NotNull
	@Override
	public TrackingState getRefState(@NotNull RefEntry ref) {
		final CommitId commitId = ref.getCommitId();
		if (commitId == null || walk.findNode(commitId) == null) {
			return TrackingState.unknown;
		}
		return net.reachability.isReported(commitId) ? TrackingState.pushed : TrackingState.pushable;
	}

	/**
	 * The prefixes of the net's subtrees, the active ones being those the commit holds.
	 */
	@NotNull
	@Override
	public SubtreeState getPrefixInfo(@NotNull CommitId commitId) {
		final CommitNode node = walk.findNode(commitId);
		if (node == null) {
			return SubtreeState.EMPTY;
		}
		final Set prefixes = new HashSet();
		final Set active = new HashSet();
		for (Subtree subtree : (Set<Subtree>) net.subtrees.getSubtrees()) {
			for (PathPrefix prefix : (Set<PathPrefix>) subtree.getPrefixes()) {
				prefixes.add(prefix);
				if (net.subtrees.containsPrefix(node, prefix)) {
					active.add(prefix);
				}
			}
		}
		return new SubtreeState(prefixes, active, commitId);
	}

	@NotNull
	@Override
	public SubtreeState getRefPrefixes(@NotNull RefEntry ref) {
		return ref.getCommitId() != null ? getPrefixInfo(ref.getCommitId()) : SubtreeState.EMPTY;
	}

	/**
	 * Hands the consumer the entry of each of the refs whose commit the net holds.
	 */
	@Override
	public void walkRefs(@NotNull Set refs, @NotNull RefEntryConsumer consumer) {
		for (RefName name : (Set<RefName>) refs) {
			final CommitId commitId = net.graph.getCommit(name);
			if (commitId != null && walk.findNode(commitId) != null) {
				consumer.accept(entry(name, commitId));
			}
		}
	}

	@NotNull
	@Override
	public RevisionVisitor getCommitStore() {
		return new RevisionVisitor(graph);
	}

	@Override
	public int countNodes() {
		return graph.getNodeCount();
	}

	@NotNull
	@Override
	public WalkContext getWalkContext() {
		return graph.getWalkContext();
	}

	@NotNull
	private RefEntry entry(@NotNull RefName name, @NotNull CommitId commitId) {
		return new RefEntry(name, commitId, name.equals(net.graph.getHeadRef()), null, true, null, null, null, null);
	}

	@NotNull
	@Override
	public RefLimits getRefLimits(@Nullable CommitId headId) {
		return net.getRefLimits(headId);
	}

	@Override
	public int getCommitCount() {
		return net.getCommitCount();
	}

	@NotNull
	@Override
	public RowRange getRowRange() {
		return net.getRowRange();
	}

	@Override
	public void walk(@NotNull Set starts, @NotNull NodeCallback callback) {
		net.walk(starts, callback);
	}

	@Override
	public int getRow(@NotNull CommitNode commit) {
		return net.getRow(commit);
	}

	@Nullable
	@Override
	public CommitNode findCommit(@NotNull CommitId commitId) {
		return net.findCommit(commitId);
	}

	@Nullable
	@Override
	public CommitId indexOf(@NotNull RefName ref) {
		return net.indexOf(ref);
	}
}
