package norterex;

import java.util.function.Supplier;

import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the rename detectors and tree walks that compare trees of a repository, on the thread
 * that owns it.
 */
public final class TreeDiffSource {
  @NotNull
  private final Supplier<RenameDetector> renameDetectors;
  @NotNull
  private final Supplier<TreeWalk> treeWalks;
  @NotNull
  private final Supplier<ThreadGuard> threadGuard;

  public TreeDiffSource(@NotNull Supplier<RenameDetector> renameDetectors, @NotNull Supplier<TreeWalk> treeWalks, @NotNull Supplier<ThreadGuard> threadGuard) {
    this.renameDetectors = renameDetectors;
    this.treeWalks = treeWalks;
    this.threadGuard = threadGuard;
  }

  /**
   * A tree walk that reads the repository's objects, to be used on the repository's thread.
   */
  @NotNull
  public TreeWalk newTreeWalk() {
    threadGuard.get().checkThread();
    return treeWalks.get();
  }
}
