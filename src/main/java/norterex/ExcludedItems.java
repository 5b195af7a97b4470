package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits that are taken out of a laid out graph.
 */
public final class ExcludedItems {
	private final Set<CommitId> commits;

	public ExcludedItems(@NotNull Set<CommitId> commits) {
		this.commits = new HashSet<>(commits);
	}

	boolean contains(@NotNull CommitId commitId) {
		return commits.contains(commitId);
	}
}
