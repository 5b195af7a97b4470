/*
 * Shared logic for actions that move the log selection from the selected commit to one of its
 * related commits. Subclasses supply only getCandidates; isApplicableTo enables the action when
 * that list is non-empty, and runOn either selects the single candidate or opens a
 * CommitSelectDialog whose callback later calls selectCommit. selectCommit selects the node in the
 * view when present and otherwise queues a SetVersionAction.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class CommitTargetAction extends SelectAction {
  private final ActionQueue changes;
  private final Preferences selectionContext;
  private final ProgressMonitor parentShell;
  private final LogView view;

  /**
   * Returns the commits to offer for the given selected node; its size decides enabling and
   * whether a dialog is shown.
   */
  protected abstract List getCandidates(GraphNode root);


  public static CommitTargetAction createForParents(Repo repo, LogView view, ActionQueue changeQueue, Preferences selectionContext, ProgressMonitor progressMonitor) {
    return new ParentCommitAction(repo, view, changeQueue, selectionContext, progressMonitor);
  }

  public static CommitTargetAction createForChildren(Repo repo, LogView view, ActionQueue changeQueue, Preferences selectionContext, ProgressMonitor progressMonitor) {
    return new ChildCommitAction(repo, view, changeQueue, selectionContext, progressMonitor);
  }

  CommitTargetAction(Repo repo, LogView view, ActionQueue changes, Preferences selectionContext, ProgressMonitor parentShell) {
    super(repo);

    this.view = view;
    this.changes = changes;
    this.selectionContext = selectionContext;
    this.parentShell = parentShell;
    // Computes the initial enabled state, which already calls the subclass's getCandidates.
    update();
  }

  protected final boolean isApplicableTo(@NotNull Repo repo) {
    // a commit must be selected
    GraphNode root = repo.getSelectedNode();
    if (root == null)
      return false;

    // With the selected node, the action is enabled only when at least one candidate exists.
    return getCandidates(root).size() > 0;
  }

  protected final void runOn(@NotNull Repo repo) {
    // Assumes the action is enabled, so a selected node exists; Check.notNull guards that
    // precondition.
    List list = getCandidates((GraphNode) Check.notNull(repo.getSelectedNode()));
    if (list.size() == 1) { // only one?
      // select it
      selectCommit((GraphNode) list.get(0));

      return;
    }

    // show a dialog for selecting the commit
    CommitSelectDialog dialog = new CommitSelectDialog(list, selectionContext, parentShell);
    dialog.open(new CommitSelectCallback(this, dialog));
  }

  protected int getRunMode(@NotNull Repo repo) {
    // Any focused file change switches the run mode from 0 to -1.
    return repo.getFocusedFileChange() != null ? -1 : 0;
  }

  final void selectCommit(GraphNode targetCommit) {
    // A commit already listed in the view is just selected; otherwise its id is queued for a
    // SetVersionAction in PRESERVE mode.
    if (view.getNodes().contains(targetCommit))
      view.selectNode(targetCommit); // select
    else
      changes.enqueue(new SetVersionAction(targetCommit.getCommitId(), null, ActionMode.PRESERVE));
  }

  @Override
  protected boolean isEnabledFor(@NotNull Selectable candidate) {
    return isApplicableTo((Repo) candidate);
  }

  @Override
  protected int getRunModeFor(@NotNull Object argument) {
    return getRunMode((Repo) argument);
  }

  @Override
  protected void runOnObject(@NotNull Object argument) {
    runOn((Repo) argument);
  }
}
