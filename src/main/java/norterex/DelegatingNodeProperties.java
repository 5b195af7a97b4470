package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node properties that hand on to the next ones in a chain what they don't decide themselves.
 */
public abstract class DelegatingNodeProperties<N> implements NodeProperties<N> {
  @NotNull
  private final NodeProperties<N> next;

  protected DelegatingNodeProperties(@NotNull NodeProperties<N> next) {
    this.next = next;
  }

  @Override
  public boolean accepts(N node) {
    return next.accepts(node);
  }

  @Override
  @Nullable
  public Integer getPriority(N node) {
    return next.getPriority(node);
  }

  @Override
  @Nullable
  public Integer getSecondaryPriority(N node) {
    return next.getSecondaryPriority(node);
  }
}
