/*
 * Offers the selected commit's children as the candidates for the commit navigation shared by
 * CommitTargetAction, which enables the action, shows a choice dialog when needed and selects the
 * result.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ChildCommitAction extends CommitTargetAction {
  ChildCommitAction(Repo repo, LogView view, ActionQueue changes, Preferences selectionContext, ProgressMonitor parentShell) {
    super(repo, view, changes, selectionContext, parentShell);
  }

  @Override
  protected List getCandidates(GraphNode root) {
    // The size of this list drives everything: empty disables the action, one entry is selected
    // directly, more open the dialog.
    return root.getChildren();
  }

  /**
   * Casts the selectable to Repo; a non-Repo argument fails with a ClassCastException.
   */
  @Override
  protected boolean isEnabledFor(@NotNull Selectable candidate) {
    return super.isApplicableTo((Repo) candidate);
  }

  @Override
  protected int getRunModeFor(@NotNull Object argument) {
    return super.getRunMode((Repo) argument);
  }

  @Override
  protected void runOnObject(@NotNull Object argument) {
    super.runOn((Repo) argument);
  }
}
