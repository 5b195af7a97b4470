package norterex;

/**
 * What a repository is in the middle of.
 */
public enum RepoOperationState {
	NONE, MERGING, REBASING, CHERRY_PICKING, REVERTING, BISECTING
}
