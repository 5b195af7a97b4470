package norterex;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of each commit, with the groups that collapse refs of the same kind.
 */
public final class RefContext implements RefTable {
	@NotNull
	private final CommitRefs commitRefs;
	@NotNull
	private final RefSet2 refSet;
	@NotNull
	private final RefList refList;

	public RefContext(@NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet) {
		this(commitRefs, refSet, false);
	}

	/**
	 * @param leftOut whether refs of the repository were left out of the context
	 */
	RefContext(@NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet, boolean leftOut) {
		this.commitRefs = commitRefs;
		this.refSet = refSet;
		this.refList = listRefs(commitRefs, refSet, leftOut);
	}

	/**
	 * The context of the given refs; under RefPolicy.FILTERED the repository's other refs count as left out.
	 */
	@NotNull
	public static RefContext of(@NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet, @NotNull RefPolicy policy) {
		return new RefContext(commitRefs, refSet, policy == RefPolicy.FILTERED);
	}

	/**
	 * Collects the context of the refs of the commits a Log walk takes in, as the policy says.
	 */
	@NotNull
	public static RefContextResult of(@NotNull Set<CommitId> roots, @NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet, @NotNull RefPolicy policy) {
		return new RefContextResult(roots, commitRefs, refSet, policy);
	}

	/**
	 * The context of the given commits' refs that are among the names and within the limits, grouped by
	 * refSet, or by the base's groups where refSet is null.
	 */
	@NotNull
	public static RefContext create(@NotNull RefContext base, @NotNull Set<RefName> names, @NotNull Set<CommitId> commits, @Nullable RefSet2 refSet, @NotNull RefLimits limits, @NotNull Options2 options) {
		final CommitRefs refs = CommitRefs.create();
		for (CommitId commit : commits) {
			for (RefName ref : base.refsOf(commit)) {
				if (names.contains(ref) && limits.isShown(ref)) {
					refs.add(commit, ref);
				}
			}
		}
		return new RefContext(refs, refSet != null ? refSet : base.refSet);
	}

	public static boolean sameContext(@NotNull RefContext a, @NotNull RefContext b) {
		return a == b || a.commitRefs.equals(b.commitRefs) && a.refSet.equals(b.refSet);
	}

	@NotNull
	public static CommitRefs getCommitRefs(@NotNull RefContext context) {
		return context.commitRefs;
	}

	@NotNull
	public Set<RefName> refsOf(@NotNull CommitId commit) {
		return commitRefs.getRefsOf(commit);
	}

	@NotNull
	public RefSet2 getRefSet() {
		return refSet;
	}

	@NotNull
	@Override
	public RefList getRefList() {
		return refList;
	}

	@NotNull
	private static RefList listRefs(@NotNull CommitRefs commitRefs, @NotNull RefSet2 refSet, boolean leftOut) {
		final Map<RefName, CommitId> listed = new TreeMap<>(Comparator.comparing(RefName::getFullName));
		final Map<RefName, CommitId> grouped = new TreeMap<>(Comparator.comparing(RefName::getFullName));
		for (CommitId commit : commitRefs.getCommits()) {
			for (RefName ref : commitRefs.getRefsOf(commit)) {
				if (refSet.findLeft(ref) == null && refSet.findRight(ref) == null) {
					listed.put(ref, commit);
				} else {
					grouped.put(ref, commit);
				}
			}
		}
		return new RefList(listed, grouped, refSet, leftOut);
	}
}
