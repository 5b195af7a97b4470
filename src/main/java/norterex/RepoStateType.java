package norterex;

/**
 * What a repository is in the middle of.
 */
public enum RepoStateType {
	NORMAL,
	/**
	 * A sparse checkout: only some of the files are in the working tree.
	 */
	SPARSE,
	REBASE
}
