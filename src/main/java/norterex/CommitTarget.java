package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit an operation works on.
 */
public interface CommitTarget {
	@NotNull
	CommitId getCommitId();
}
