package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A commit the filters keep, with the kept commits that stand for its parents.
 */
public final class BlockSettings extends GraphItem {
	@NotNull
	private final CommitId commitId;
	@NotNull
	private final BlockContext filters;
	private final Map<CommitId, Integer> parentRanks = new LinkedHashMap<>();
	private List<CommitId> parents = Collections.emptyList();
	private Set<RefName> refs = Collections.emptySet();
	private long sortKey;
	private boolean head;
	private boolean selected;

	public BlockSettings(@NotNull CommitId commitId, @NotNull BlockContext filters) {
		this.commitId = commitId;
		this.filters = filters;
	}

	/**
	 * Selects the block, as the Log does with the first row.
	 */
	public static void apply(@NotNull BlockSettings block) {
		block.selected = true;
	}

	@NotNull
	@Override
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	@Override
	public List<CommitId> getParents() {
		return parents;
	}

	@Override
	public long getSortKey() {
		return sortKey;
	}

	@Override
	public void prepare() {
		super.prepare();
		final List<CommitId> ordered = new ArrayList<>(parentRanks.keySet());
		ordered.sort((a, b) -> Integer.compare(parentRanks.get(a), parentRanks.get(b)));
		parents = Collections.unmodifiableList(ordered);
	}

	@NotNull
	public Set<RefName> getRefs() {
		return refs;
	}

	public boolean isHead() {
		return head;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param rank the index of this commit's own parent through which the kept parent was reached
	 */
	void addParent(@NotNull CommitId parent, int rank) {
		parentRanks.merge(parent, rank, Math::min);
	}

	void init(long sortKey, @NotNull Set<RefName> refs, boolean head) {
		this.sortKey = sortKey;
		this.refs = refs;
		this.head = head;
	}
}
