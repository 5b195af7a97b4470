package norterex;

/**
 * The tags a log view shows.
 */
public interface TagSet {
}
