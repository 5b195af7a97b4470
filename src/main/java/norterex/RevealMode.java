package norterex;

/**
 * How revealing a commit treats the selection: SET replaces it, PRESERVE keeps it and adds the
 * commit.
 */
public enum RevealMode {
	SET,
	PRESERVE
}
