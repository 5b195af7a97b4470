package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which nodes of the Log graph are shown and in which order branches are laid out.
 */
public interface NodeProperties<N> {
  boolean accepts(N node);

  @Nullable
  Integer getPriority(N node);

  @Nullable
  Integer getSecondaryPriority(N node);
}
