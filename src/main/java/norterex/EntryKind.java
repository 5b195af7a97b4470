package norterex;

/**
 * What an index or tree entry holds: a file (or symlink) or a submodule's commit; in a status scan, what the working
 * tree holds at a path ({@link #FILE}, {@link #SYMLINK}, {@link #DIR}).
 */
public enum EntryKind {
	file,
	submodule,
	FILE,
	SYMLINK,
	DIR,
	DELETED
}
