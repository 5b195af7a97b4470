package norterex;

/**
 * Along which parents a root commit is looked for: any of them.
 */
public enum RootMode {
	ANY
}
