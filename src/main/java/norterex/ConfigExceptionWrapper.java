package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a failed ref update into the exception git commands report.
 */
public final class ConfigExceptionWrapper {
  private ConfigExceptionWrapper() {
  }

  @NotNull
  public static GitException wrap(@NotNull CommitSkipException e) {
    return new GitException(e.getMessage(), e);
  }
}
