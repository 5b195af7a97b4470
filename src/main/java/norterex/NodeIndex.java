package norterex;

/**
 * Finds the graph node of a commit.
 */
public interface NodeIndex {
}
