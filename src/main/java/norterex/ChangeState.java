package norterex;

/**
 * Whether a repository holds changes of one kind (stashes, modified submodules).
 */
public enum ChangeState {
	NONE,
	CHANGED
}
