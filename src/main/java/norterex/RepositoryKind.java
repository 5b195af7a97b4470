package norterex;

/**
 * What kind of repository the overview shows: one with commits, or one without any yet.
 */
public enum RepositoryKind {
	NORMAL,
	EMPTY
}
