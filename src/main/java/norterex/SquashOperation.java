/*
 * Squash operation that builds a CommitSquash for two commit entries, adding the parent's commit
 * object when the parent is an entry. The generic override casts its targets to CommitEntry and
 * delegates to the typed overload, which takes the repository manager and progress monitor from
 * the stored service context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SquashOperation extends SquashBase {
  final ServiceContext context;
  /**
   * Stored but not read by the code here.
   */
  final SquashCommitsAction owner;

  SquashOperation(SquashCommitsAction owner, OperationFactory factory, ActionProgress progress, OperationContext ctx, HelpProvider help, Preferences prefs, boolean flag, ServiceContext dt) {
    super(factory, progress, ctx, help, prefs, flag);
    this.owner = owner;
    context = dt;
  }

  protected Operation createOperation(@NotNull CommitEntry first, @NotNull CommitEntry second, @NotNull String message, @Nullable CommitTarget parent, @NotNull ActionProgress actionProgress) {
    // A parent that is absent or not a CommitEntry yields a null parent object.
    CommitObject parentObject = parent instanceof CommitEntry ? ((CommitEntry) parent).getCommitObject() : null;
    // Both commits are taken from the same root, that of the first entry.
    return new CommitSquash(first.getRoot(), first.getCommitId(), second.getCommitId(), message, actionProgress, parentObject, this.context.getRepositoryManager(), this.context.getProgressMonitor());
  }

  @Override
  protected Operation createOperation(@NotNull CommitTarget first, @NotNull CommitTarget second, @NotNull String message, @Nullable CommitTarget parent, @NotNull ActionProgress actionProgress) {
    // Both targets must be CommitEntry instances; any other CommitTarget throws a
    // ClassCastException.
    return createOperation((CommitEntry) first, (CommitEntry) second, message, parent, actionProgress);
  }
}
