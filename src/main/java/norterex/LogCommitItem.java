package norterex;

/**
 * A commit row of the Log.
 */
public interface LogCommitItem {
	CommitId getCommitId();
}
