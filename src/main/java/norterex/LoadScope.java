package norterex;

/**
 * How much of a repository a model reads when it is opened.
 */
enum LoadScope {
	FULL
}
