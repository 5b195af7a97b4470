/*
 * Enables the server controls exactly when the editor's custom-server box is ticked, reading it on
 * each recomputation.
 */
package norterex;

class CustomServerEnabledState extends EnabledState {

  final GitLabSettingsEditor owner;

  CustomServerEnabledState(GitLabSettingsEditor panel) {
    this.owner = panel;
  }

  @Override
  protected boolean computeEnabled() {
    return this.owner.customServerCheckbox.isSelected();
  }
}
