package norterex;

/**
 * Whether a merge is in progress in a repository.
 */
public enum MergeState {
	NONE,
	MERGING
}
