package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graph a Log shows: the loader of its repository, the refs chosen for it with the commits marked besides them,
 * and the refs of each commit it shows.
 */
public final class ShownGraph implements GraphSource, LogRefProvider, LogRefSelection {
	@NotNull
	private final NodeCacheHolder nodes;
	@Nullable
	private final SelectedBranchSource branches;
	private final boolean showAll;
	@NotNull
	private volatile RefSet refs = RefSet.empty();
	@NotNull
	private final Set<CommitId> marked = new LinkedHashSet<>();

	public ShownGraph(@NotNull NodeCacheHolder nodes, @Nullable SelectedBranchSource branches, boolean showAll) {
		this.nodes = nodes;
		this.branches = branches;
		this.showAll = showAll;
	}

	@Override
	@Nullable
	public LogLoader getNodeCache() {
		return nodes.getNodeCache();
	}

	@Override
	@NotNull
	public LogRefSelection getGraphState() {
		return this;
	}

	@Override
	@Nullable
	public ChangeFilter getChangeFilter() {
		final ModelBranch branch = branches != null ? branches.getSelectedBranch() : null;
		return branch != null ? branch.getChangeFilter() : null;
	}

	@Override
	@Nullable
	public CommitPathFilter getPathFilter() {
		final ModelBranch branch = branches != null ? branches.getSelectedBranch() : null;
		return branch != null ? branch.getPathFilter() : null;
	}

	/**
	 * The refs of the commit in the shown graph, if it is the graph of that id; a ref matches the filter where it is
	 * one of the chosen refs.
	 */
	@Override
	@NotNull
	public List<LogRef> getRefs(int graphId, @NotNull CommitId commitId) {
		final LogLoader loader = nodes.getNodeCache();
		if (loader == null) {
			return Collections.emptyList();
		}
		final LogResult graph = loader.getGraph();
		if (graph.getId() != graphId) {
			return Collections.emptyList();
		}
		final List<LogRef> result = new ArrayList<>();
		for (RefName name : graph.getCommitRefs().refsOf(commitId)) {
			final boolean chosen = showAll || refs.contains(name);
			result.add(() -> chosen);
		}
		return result;
	}

	@Override
	@NotNull
	public synchronized RefSet getRefSet() {
		return refs;
	}

	@Override
	public synchronized void markCommit(@NotNull CommitId commitId) {
		marked.add(commitId);
	}

	@Override
	public synchronized void update(@NotNull RefSet refs, @NotNull LogState logState, @NotNull Set<RefName> revealed) {
		final Set<RefName> shown = new LinkedHashSet<>(refs);
		shown.addAll(revealed);
		this.refs = RefSet.of(shown);
	}

	/**
	 * The commits the state resolves the chosen refs to, all of its refs' where the graph shows all.
	 */
	@Override
	@NotNull
	public synchronized LogCommitSet collectCommits(@NotNull LogState logState) {
		final Set<CommitId> base = new LinkedHashSet<>();
		for (Map.Entry<RefName, CommitId> ref : logState.getBranchState().refCommits().entrySet()) {
			if (showAll || refs.contains(ref.getKey())) {
				base.add(ref.getValue());
			}
		}
		final Set<CommitId> extra = new LinkedHashSet<>(marked);
		extra.removeAll(base);
		return new LogCommitSet(base, extra, false);
	}

	@Override
	@NotNull
	public synchronized List<RefName> getRefOrder() {
		return new ArrayList<>(refs);
	}

	@Override
	public boolean isShowAll() {
		return showAll;
	}
}
