package norterex;

/**
 * What a change is compared with: the index against HEAD, or the working tree against the index.
 */
public enum CompareType {
	STAGED,
	UNSTAGED
}
