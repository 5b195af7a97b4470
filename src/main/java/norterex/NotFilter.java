/*
 * Inverts one wrapped filter: a node matches exactly when the wrapped filter rejects it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Negates the filter.
 */
public class NotFilter implements NodeFilter {
  private final NodeFilter filter;

  public NotFilter(@NotNull NodeFilter filter) {
    this.filter = filter;
  }

  @Override
  public boolean matches(GraphNode node) {
    return !filter.matches(node);
  }
}
