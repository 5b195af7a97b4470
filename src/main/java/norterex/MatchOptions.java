package norterex;

/**
 * How a status scan matches paths (core.ignorecase) and whether it looks at Git-LFS: whether the repository has a
 * Git-LFS directory, whether the lockable state was asked for, and whether it is evaluated (asked for and the
 * directory present).
 */
public final class MatchOptions {
  private final boolean ignoreCase;
  private final boolean hasLfsDirectory;
  private final boolean lfsLockableRequested;
  private final boolean lfsLockableEvaluated;

  public MatchOptions(boolean ignoreCase, boolean hasLfsDirectory, boolean lfsLockableRequested, boolean lfsLockableEvaluated) {
    this.ignoreCase = ignoreCase;
    this.hasLfsDirectory = hasLfsDirectory;
    this.lfsLockableRequested = lfsLockableRequested;
    this.lfsLockableEvaluated = lfsLockableEvaluated;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  @Override
  public String toString() {
    return "ignoreCase=" + ignoreCase + ";lfsDirectory=" + hasLfsDirectory + ";lfsLockable=" + lfsLockableRequested
           + ";lfsLockableEvaluated=" + lfsLockableEvaluated;
  }
}
