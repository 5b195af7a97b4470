/*
 * Combines filters with logical AND, testing them in order and stopping at the first one that
 * rejects the node; with no filters, every node matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates if all filters match.
 */
public class AndFilter implements NodeFilter {
  private final NodeFilter[] filters;

  public AndFilter(@NotNull NodeFilter... filters) {
    this.filters = filters;
  }

  @Override
  public boolean matches(GraphNode node) {
    for (NodeFilter filter : filters) {
      if (!filter.matches(node)) return false;
    }
    return true;
  }
}
