package norterex;

/**
 * How a repository is tracked by another: as its primary or a secondary remote.
 */
public enum TrackingKind {
	PRIMARY, SECONDARY
}
