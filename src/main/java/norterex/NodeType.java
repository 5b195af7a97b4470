package norterex;

/**
 * Whether a row of the Log's Files view is a file or a submodule; in a status scan, whether an index entry is
 * ({@link #file}, {@link #submodule}).
 */
public enum NodeType {
	FILE,
	SUBMODULE,
	file,
	submodule
}
