package norterex;

/**
 * Whether a row of the Log's Files view is a file or a submodule.
 */
public enum NodeType {
	FILE,
	SUBMODULE
}
