package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ExplicitRebase extends InteractiveRebase {
  final CommitId base;
  final boolean pickFirst;

  ExplicitRebase(long id, Path directory, RepositoryLayout repository, GitConfig config, RebaseContext logger,
                 CommitId base, boolean pickFirst) {
    super(id, directory, repository, config, logger);

    this.base = base;
    this.pickFirst = pickFirst;
  }

  @Nullable
  @Override
  protected List<RebasePlan> buildEntries(@NotNull List<PickedCommit> commits) {
    if (commits.isEmpty()) {
      LOG.error("Expected commits.");
      return null;
    }
    PickedCommit baseCommit = commits.get(0);
    if (!baseCommit.commit.equals(base)) {
      LOG.error("Expected commit " + base.getName() + " as first commit");
      return null;
    }

    List<RebasePlan> entries = new ArrayList<>(commits.size());
    for (PickedCommit commit : commits) {
      if (!commit.edit) {
        LOG.error("Unexpected fixup command for commit " + commit.commit.getName());
        return null;
      }
      // Only the first entry gets true unless `pickFirst` is set. For example, with `pickFirst`
      // false and three commits the flags are true, false, false; with `pickFirst` true they are
      // all true.
      boolean firstCommit = (pickFirst || entries.isEmpty());

      RebasePlan entry = DefaultRebasePlan.ofCommitEdit(commit.commit, firstCommit);
      entries.add(entry);
    }
    return entries;
  }
}
