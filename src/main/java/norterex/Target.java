package norterex;

/**
 * The window a repository is shown in.
 */
public enum Target {
	main, log
}
