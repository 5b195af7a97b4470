package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides which nodes of the Log graph are shown and in which order branches are laid out.
 */
public interface NodeProperties<N> {
  /**
   * Shows every node and lays out no branch before another.
   */
  @NotNull
  static <N> NodeProperties<N> root() {
    return new NodeProperties<N>() {
      @Override
      public boolean accepts(N node) {
        return true;
      }

      @Override
      @Nullable
      public Integer getPriority(N node) {
        return null;
      }

      @Override
      @Nullable
      public Integer getSecondaryPriority(N node) {
        return null;
      }
    };
  }

  boolean accepts(N node);

  @Nullable
  Integer getPriority(N node);

  @Nullable
  Integer getSecondaryPriority(N node);
}
