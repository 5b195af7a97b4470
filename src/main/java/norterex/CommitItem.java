package norterex;

/**
 * A commit the user picked.
 */
public interface CommitItem {
	CommitId getCommitId();
}
