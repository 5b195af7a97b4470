package norterex;

/**
 * Filters to be evaluated for a node.
 */
public interface NodeFilter {
  /**
   * Matches every node.
   */
  NodeFilter NONE = node -> true;

  /**
   * Returns <code>true</code> if the filter matches.
   *
   * @param node the node to evaluate.
   * @return <code>true</code> if the filter matches.
   */
  boolean matches(GraphNode node);
}
