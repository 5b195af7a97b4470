/*
 * Combines filters with logical OR, testing them in order and stopping at the first match; with no
 * filters, no node matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates if one of the filters matches.
 */
public class OrFilter implements NodeFilter {
  private final NodeFilter[] filters;

  public OrFilter(@NotNull NodeFilter... filters) {
    this.filters = filters;
  }

  @Override
  public boolean matches(GraphNode node) {
    for (NodeFilter filter : filters) {
      if (filter.matches(node)) return true;
    }
    return false;
  }
}
