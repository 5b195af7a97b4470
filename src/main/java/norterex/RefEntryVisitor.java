package norterex;

/**
 * Visits the commits of a ref of a commit net.
 */
public interface RefEntryVisitor {
}
