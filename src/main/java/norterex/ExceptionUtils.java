package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for exception chains.
 */
public final class ExceptionUtils {
  private ExceptionUtils() {
  }

  /**
   * The innermost cause of the chain; the throwable itself if it has no cause.
   */
  @NotNull
  public static Throwable getRootCause(@NotNull Throwable throwable) {
    Throwable root = throwable;
    while (root.getCause() != null && root.getCause() != root) {
      root = root.getCause();
    }
    return root;
  }
}
