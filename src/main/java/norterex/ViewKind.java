package norterex;

/**
 * The view a file is opened in from outside the program.
 */
public enum ViewKind {
	log, blame, deepGit
}
