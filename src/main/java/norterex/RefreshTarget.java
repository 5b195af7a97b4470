package norterex;

/**
 * What a local refresh of the repository model is for; {@link #ALL} reads every repository the changes reach.
 */
public enum RefreshTarget {
	ALL
}
