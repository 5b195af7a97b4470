/*
 * Bridges a CommitSelectDialog back to its CommitTargetAction: when run, it hands the dialog's
 * chosen commit to selectCommit.
 */
package norterex;

class CommitSelectCallback extends BaseCallback {
  final CommitSelectDialog dialog;
  final CommitTargetAction action;

  CommitSelectCallback(CommitTargetAction action, CommitSelectDialog dialog) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    action.selectCommit(dialog.getSelectedCommit());
  }
}
