/*
 * Button action for one JIRA transition. Clicking it records the transition as the dialog's
 * selectedOption and closes the dialog with code 2. Whether it is selectable depends on the
 * dialog's current version selection.
 */
package norterex;

class OptionAction extends CheckableAction
{
  final JiraTransition option;
  final boolean requiresVersion;
  final JiraIssueDialog dialog;

  public OptionAction(JiraIssueDialog dialog, JiraTransition transition, boolean requiresVersion)
  {
    super(transition.getName());
    this.dialog = dialog;
    this.option = transition;
    this.requiresVersion = requiresVersion;
  }

  @Override
  protected boolean computeSelected() {
    // False only when this option needs a version and the dialog holds a non-null, empty version
    // selection; before any selection is made, the list is null and counts as satisfied.
    return (!this.requiresVersion) || (this.dialog.selectedVersions == null) || (this.dialog.selectedVersions.size() > 0);
  }

  @Override
  protected void onToggle() {
    this.dialog.selectedOption = this.option;
    this.dialog.close(2);
  }
}
