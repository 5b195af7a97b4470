/*
 * Bundles a ref snapshot with two lookup maps, ref to commit and commit to entry, plus a layout,
 * an optional git-flow configuration and a ref set. The second create builds the maps from a
 * commit net model: for each ref of the net's graph, it asks the net for the ref's commit and that
 * commit's entry. The maps are wrapped read-only, but the wrappers are views, so later changes to
 * the passed maps still show through.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a Log with the commits the commit net has for them and the entries of those commits.
 */
public final class CommitRefState {
	@NotNull
	private final RefModel snapshot;
	@NotNull
	private final Map<RefName, CommitId> commits;
	@NotNull
	private final Map<CommitId, RefEntry> entries;
	@NotNull
	private final RefLayout layout;
	@Nullable
	private final GitFlowConfig flowConfig;
	@NotNull
	private final RefSet2 refSet;

	private CommitRefState(@NotNull RefModel snapshot, @NotNull Map<RefName, CommitId> commits, @NotNull Map<CommitId, RefEntry> entries,
	                       @NotNull RefLayout layout, @Nullable GitFlowConfig flowConfig, @NotNull RefSet2 refSet) {
		this.snapshot = snapshot;
		this.commits = Collections.unmodifiableMap(commits);
		this.entries = Collections.unmodifiableMap(entries);
		this.layout = layout;
		this.flowConfig = flowConfig;
		this.refSet = refSet;
	}

	@NotNull
	public static CommitRefState create(@NotNull RefModel snapshot, @NotNull Map<RefName, CommitId> commits, @NotNull Map<CommitId, RefEntry> entries,
	                                    @NotNull RefLayout layout, @Nullable GitFlowConfig flowConfig, @NotNull RefSet2 refSet) {
		return new CommitRefState(snapshot, commits, entries, layout, flowConfig, refSet);
	}

	/**
	 * The refs of the net's snapshot with the commits and entries the net has for them.
	 */
	@NotNull
	public static CommitRefState create(@NotNull CommitNetModel net, @Nullable GitFlowConfig flowConfig, @NotNull RefSet2 refSet) {
		// The refs come from the net's graph, so every key in commits is a ref of the snapshot.
		final RefModel snapshot = net.getGraph();
		final Map<RefName, CommitId> commits = new HashMap<>();
		final Map<CommitId, RefEntry> entries = new HashMap<>();
		for (RefName ref : snapshot.getAllRefs()) {
			final CommitId commit = net.getCommitOf(ref);
			// Refs for which the net has no commit are left out of both maps.
			if (commit != null) {
				commits.put(ref, commit);
				final RefEntry entry = net.findRef(commit);
				// A commit shared by several refs is looked up once per ref, and put keeps the
				// entry from the last lookup.
				if (entry != null) {
					entries.put(commit, entry);
				}
			}
		}
		return new CommitRefState(snapshot, commits, entries, RefLayout.create(snapshot, Collections.emptyMap()), flowConfig, refSet);
	}

	@NotNull
	public RefModel getSnapshot() {
		return snapshot;
	}
}
