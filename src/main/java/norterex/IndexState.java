package norterex;

/**
 * How a file's index entry differs from the HEAD commit.
 */
public enum IndexState {
	UNCHANGED, ADDED, MODIFIED, REMOVED, INTENT_TO_ADD, CONFLICT
}
