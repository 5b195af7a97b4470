/*
 * Base for actions that work on exactly one file change of a repo. findSingleFileChange accepts a
 * single selected change only when it, or the focused change used instead, is a file change with
 * file content. execute demands that such a change exists and hands it to the subclass's applyTo.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SingleFileCommitAction extends SelectAction {
  protected abstract void applyTo(@NotNull FileChange change, Repo repo);

  protected SingleFileCommitAction(@NotNull Repo repo) {
    super(repo);
  }

  protected final void execute(@NotNull Repo repo) {
    // Fails through Check.notNull when no suitable change exists, so it must run only when
    // findSingleFileChange succeeds.
    applyTo((FileChange) Check.notNull(findSingleFileChange(repo)), repo);
  }

  protected int getRequiredCount(@NotNull Repo repo) {
    return 1;
  }

  @Nullable
  protected FileChange findSingleFileChange(@NotNull Repo repo) {
    List changes = repo.getSelectedFileChanges();
    // Zero or several selected changes give null.
    if (changes.size() != 1)
      return null;

    FileChange change = (FileChange) changes.get(0);
    // A selected change that is not a file, such as a directory entry, is replaced by the focused
    // file change.
    if (change.getKind() != ChangeKind.FILE)
      change = repo.getFocusedFileChange();
    if ((change == null) || (change.getKind() != ChangeKind.FILE))
      return null;

    // Only changes whose content is FileContent qualify.
    if (!(change.getContent() instanceof FileContent))
      return null;

    return change;
  }

  @Override
  protected int getRunModeFor(@NotNull Object argument) {
    // The run mode is the required count, 1 unless a subclass overrides getRequiredCount.
    return getRequiredCount((Repo) argument);
  }

  @Override
  protected void runOnObject(@NotNull Object argument) {
    execute((Repo) argument);
  }
}
