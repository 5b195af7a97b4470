package norterex;

/**
 * Why a repository root is selected.
 */
public enum SelectionKind {
	REVEAL
}
