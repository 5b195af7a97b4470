package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites the todo list so that the fixup commits follow the target commit as its fixups; the other commits are
 * picked in their order.
 */
final class FixupRebase extends InteractiveRebase {
  private final CommitId target;
  private final Set<CommitId> fixups;

  FixupRebase(long id, Path directory, RepositoryLayout repository, GitConfig config, RebaseContext logger,
              @NotNull CommitId target, @NotNull Set<CommitId> fixups) {
    super(id, directory, repository, config, logger);
    this.target = target;
    this.fixups = fixups;
  }

  @Nullable
  @Override
  protected List<RebasePlan> buildEntries(@NotNull List<PickedCommit> commits) {
    final List<RebasePlan> entries = new ArrayList<>(commits.size());
    // The target comes first, then the fixups in the order the commits arrive.
    final List<CommitId> targetGroup = new ArrayList<>();
    // This is the position in entries where the combined entry goes; fixups never enter entries,
    // so they don't shift it.
    int targetIndex = -1;
    for (PickedCommit commit : commits) {
      if (!commit.edit) {
        LOG.error("Unexpected fixup command for commit " + commit.commit.getName());
        return null;
      }
      if (commit.commit.equals(target)) {
        targetIndex = entries.size();
        // The target goes to the front even when a fixup came before it.
        targetGroup.add(0, commit.commit);
      } else if (fixups.contains(commit.commit)) {
        targetGroup.add(commit.commit);
      } else {
        entries.add(DefaultRebasePlan.ofCommit(commit.commit));
      }
    }
    // Example: for target T with fixups {A, B}, the group must hold 3 commits; if B is not among
    // the rebased commits it holds 2 and the build fails.
    if (targetIndex < 0 || targetGroup.size() != fixups.size() + 1) {
      LOG.error("Expected commit " + target.getName() + " and its fixups among the rebased commits");
      return null;
    }
    // Example: commits P, T, A, Q with fixups {A} give entries [P, Q] and targetIndex 1, so the
    // result is [P, {T, A}, Q].
    entries.add(targetIndex, DefaultRebasePlan.ofCommits(targetGroup, Collections.emptyList()));
    return entries;
  }
}
