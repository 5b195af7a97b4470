package norterex;

/**
 * Walks the commits of a commit net.
 */
public class RevisionVisitor {
}
