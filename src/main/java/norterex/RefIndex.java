package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of a repository by the commits they point to.
 */
public final class RefIndex {
	@NotNull
	private final CommitRefs refs = CommitRefs.create();

	@NotNull
	static RefIndex of(@NotNull Map<RefName, CommitId> refCommits) {
		final RefIndex index = new RefIndex();
		refCommits.forEach((ref, commit) -> index.refs.add(commit, ref));
		return index;
	}

	/**
	 * The refs that point to the commit; none where no ref does.
	 */
	@NotNull
	public Set<RefName> get(@NotNull CommitId commitId) {
		return refs.getRefsOf(commitId);
	}
}
