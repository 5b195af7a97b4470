/*
 * Dialog action that closes its JiraIssueDialog with code 2 without setting selectedOption, so the
 * caller sees no transition chosen.
 */
package norterex;

class IgnoreAction extends CheckableAction
{
  final JiraIssueDialog dialog;  IgnoreAction(JiraIssueDialog dialog, String ignore) { super(ignore);
    this.dialog = dialog;
  }

  @Override
  protected void onToggle() {
    this.dialog.close(2);
  }
}
