package norterex;

/**
 * The kind of repository a submodule is.
 */
public enum SubmoduleType {
	GIT, SVN
}
