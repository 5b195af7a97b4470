package norterex;

/**
 * When the Log loads the commit graph again.
 */
public enum RefLoadMode {
	/** only when the refs have changed since the last load */
	DEFAULT
}
