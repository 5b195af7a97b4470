package norterex;

import org.jetbrains.annotations.NotNull;

public interface DiffPair {

  /**
   * Returns the primary content.
   */
  @NotNull
  DiffContent getPrimary();

  /**
   * Returns the secondary content.
   */
  @NotNull
  DiffContent getSecondary();
}
