package norterex;

/**
 * What a path of the working tree is.
 */
public enum FileKind {
	MISSING,
	FILE,
	DIR,
	SYMLINK,
	SPECIAL
}
