package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Folds commits into a target commit as its fixups, keeping the target's message, by rebasing from the target on.
 * The last of the given commits, the oldest in the Log's order, is the target.
 */
final class FixupChange extends InteractiveRebaseBase {
  @NotNull
  private final CommitId target;
  @NotNull
  private final Set<CommitId> fixups;

  FixupChange(@NotNull Repository3 repository, @NotNull List<CommitId> commits) {
    this(repository, commits.get(commits.size() - 1), new LinkedHashSet<>(commits.subList(0, commits.size() - 1)));
  }

  private FixupChange(@NotNull Repository3 repository, @NotNull CommitId target, @NotNull Set<CommitId> fixups) {
    super(repository, target, null, false);
    this.target = target;
    this.fixups = fixups;
  }

  @Override
  @NotNull
  protected InteractiveRebase createRebaseState(@NotNull ExecutionContext flags, @NotNull RepoContext uiContext) {
    return InteractiveRebase.createFixup(target, fixups, uiContext, flags);
  }
}
