package norterex;

import java.util.function.Supplier;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Creates tree walks for a {@link GitRepository} on the thread that owns it.
 */
public final class TreeWalkCreator {
  @NotNull
  private final GitRepository repository;
  @NotNull
  private final Supplier<TreeWalk> treeWalks;
  @NotNull
  private final Supplier<ThreadGuard> threadGuard;

  public TreeWalkCreator(@NotNull GitRepository repository, @NotNull Supplier<TreeWalk> treeWalks, @NotNull Supplier<ThreadGuard> threadGuard) {
    this.repository = repository;
    this.treeWalks = treeWalks;
    this.threadGuard = threadGuard;
  }

  @NotNull
  public GitRepository getRepository() {
    return repository;
  }

  /**
   * A new tree walk on the repository's object reader, which closing the walk leaves open.
   */
  @NotNull
  public TreeWalk newTreeWalk() {
    threadGuard.get().checkThread();
    return treeWalks.get();
  }
}
