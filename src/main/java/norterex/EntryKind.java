package norterex;

/**
 * What an index or tree entry holds: a file (or symlink) or a submodule's commit.
 */
public enum EntryKind {
	file,
	submodule
}
