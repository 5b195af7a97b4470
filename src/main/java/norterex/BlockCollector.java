/*
 * Serves as the callback of a graph walk that visits children before parents, making a
 * BlockSettings for each commit that is a root commit or passes the filters. The pending map
 * holds, for each commit not yet visited, the kept children waiting on it, each with the lowest
 * parent rank it was reached by. A dropped commit passes its waiting children on to its own
 * parents, so each kept child ends up linked to the nearest kept commits behind it. Every visited
 * commit is reported to both ref context results along with whether it was kept.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the commits, children before parents, and makes a block of each commit the filters keep;
 * a kept commit's parents become the nearest kept commits behind each of its parents.
 */
public final class BlockCollector implements NodeCallback {
	@NotNull
	private final Map<CommitId, CommitRefItem> rootCommits;
	@NotNull
	private final Map<CommitId, BlockSettings> blocks;
	@NotNull
	private final BlockContext filters;
	@NotNull
	private final List<BlockSettings> blockList;
	@NotNull
	private final CommitRefs commitRefs;
	@NotNull
	private final CurrentRef currentRef;
	@NotNull
	private final RefContextResult refContext;
	@NotNull
	private final RefContextResult refFilter;
	private final Map<CommitId, Map<BlockSettings, Integer>> pending = new HashMap<>();
	private long walked;

	public BlockCollector(@NotNull Map<CommitId, CommitRefItem> rootCommits,
						  @NotNull Map<CommitId, BlockSettings> blocks,
						  @NotNull BlockContext filters,
						  @NotNull List<BlockSettings> blockList,
						  @NotNull CommitRefs commitRefs,
						  @NotNull CurrentRef currentRef,
						  @Nullable Map<RefName, SignatureInfo> signatures,
						  @NotNull RefContextResult refContext,
						  @NotNull RefContextResult refFilter) {
		this.rootCommits = rootCommits;
		this.blocks = blocks;
		this.filters = filters;
		this.blockList = blockList;
		this.commitRefs = commitRefs;
		this.currentRef = currentRef;
		this.refContext = refContext;
		this.refFilter = refFilter;
	}

	@Override
	public boolean process(@NotNull CommitNode commit, @NotNull GraphWalker walk) {
		final CommitId id = commit.getId();
		// Removing the entry once it is read keeps the pending map limited to commits not yet
		// visited.
		final Map<BlockSettings, Integer> waiting = pending.getOrDefault(id, Collections.emptyMap());
		pending.remove(id);
		// Root commits are kept whatever the filters say.
		final boolean kept = rootCommits.containsKey(id) || filters.accepts(commit);
		refContext.add(id, kept);
		refFilter.add(id, kept);

		if (!kept) {
			for (CommitNode parent : commit.parents) {
				if (!parent.isPlaceholder()) {
					// A child keeps its rank through dropped commits. If block B reached dropped
					// commit C through its parent at index 1, each parent of C gets B with rank 1.
					// Placeholder parents are skipped, so a chain that reaches only them links to
					// nothing.
					waiting.forEach((child, rank) -> reach(parent.getId(), child, rank));
				}
			}
			return true;
		}

		// A block already in the map for this commit is reused.
		final BlockSettings block = blocks.computeIfAbsent(id, key -> new BlockSettings(key, filters));
		// walked++ gives sort keys 0, 1, 2 and so on in visit order.
		block.init(walked++, commitRefs.getRefsOf(id), Objects.equals(id, currentRef.getCommitId()));
		blockList.add(block);
		// Each waiting child takes this commit as a parent, at the rank it was reached by.
		waiting.forEach((child, rank) -> child.addParent(id, rank));
		for (int i = 0; i < commit.parents.size(); i++) {
			final CommitNode parent = commit.parents.get(i);
			if (!parent.isPlaceholder()) {
				reach(parent.getId(), block, i);
			}
		}
		return true;
	}

	private void reach(@NotNull CommitId parent, @NotNull BlockSettings child, int rank) {
		// Merging with min keeps the lowest rank when a child reaches the same commit by several
		// routes, so ranks 1 and 0 give 0.
		pending.computeIfAbsent(parent, key -> new LinkedHashMap<>()).merge(child, rank, Math::min);
	}
}
