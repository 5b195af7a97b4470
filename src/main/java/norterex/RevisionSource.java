package norterex;

/**
 * Where a log filter takes the revisions it looks at from.
 */
public interface RevisionSource {
}
