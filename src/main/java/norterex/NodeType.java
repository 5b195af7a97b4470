package norterex;

/**
 * Whether a row of the Log's Files view is a file or a submodule; in a status scan, whether an index entry is
 * ({@link #file}, {@link #submodule}); in the repository model, whether a repository has submodules to show below it
 * ({@link #SUBTREE}, {@link #LEAF}).
 */
public enum NodeType {
	FILE,
	SUBMODULE,
	file,
	submodule,
	SUBTREE,
	LEAF
}
