package norterex;

/**
 * A set of row indexes of the log.
 */
public interface IndexSet {
}
