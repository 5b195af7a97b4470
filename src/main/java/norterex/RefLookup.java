package norterex;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a repository's refs.
 */
public interface RefLookup {
  /**
   * The ref of that full name, or null if the repository has none.
   */
  @Nullable
  Ref find(@NotNull RefName ref);

  /**
   * The ref HEAD points to, or null if HEAD is detached or unreadable.
   */
  @Nullable
  RefName current();
}
