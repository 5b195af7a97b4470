package norterex;

/**
 * What a repository is in the middle of.
 */
public enum RepoStateType {
	NORMAL,
	REBASE
}
