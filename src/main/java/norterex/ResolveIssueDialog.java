/*
 * Resolve variant of the JIRA transition dialog. It shows the issue summary read-only and, when
 * versions are given, a check list of them. The versions that match the issue's own by name are
 * preselected. Each selection change is copied into selectedVersions and refreshes every option
 * button, so an option needing a version is enabled only while at least one version is ticked.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ResolveIssueDialog extends JiraIssueDialog
{
  private CheckList versionList;

  ResolveIssueDialog(@NotNull String issueKey, @NotNull String summary, @Nullable List<JiraVersion> versions, @NotNull List<JiraVersion> issues, @NotNull List<JiraTransition> transitions, @NotNull UiSettings um, @NotNull DialogParent monitor)
  {
    super("scJiraResolveIssue", "Resolve issue " + issueKey, "Select whether to resolve this issue" + (versions != null ? " and for which version to mark as resolved." : "."), summary, versions, issues, transitions, monitor);
    setWindowTitle("Resolve JIRA Issue");
    // Sizes are remembered under separate keys for dialogs with and without a version list.
    rememberSize("jira.resolve" + (versions != null ? "unreleased" : "noUnreleased"), 400, um);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent)
  {
    Composite c = Composites.createPanel(parent);

    TextField f_summary = TextField.createReadOnly("Summary", this.summary, c);
    f_summary.getText().setSelection(0);

    if (this.versions != null)
    {
      this.versionList = new CheckList(false, c);
      this.versionList.setHeaderVisible(false);
      this.versionList.setCompact();
      this.versionList.setLabelProvider(new VersionLabelProvider(this, ""));
      this.versionList.setVisibleSize(MathUtil.clamp(3, this.versions.size(), 7), 200);

      // Options are sorted with resolve first, so index 0 is a resolve option whenever one exists.
      // It becomes the list's default action only if it also needs a version.
      if (this.transitions.size() >= 1) {
        OptionAction preferredOption = (OptionAction)this.options.get(0);
        if ((preferredOption.option.getType() == JiraTransitionType.resolve) && (preferredOption.requiresVersion)) {
          this.versionList.setDefaultAction(preferredOption);
        }
      }

      this.versionList.setItems(this.versions);

      this.versionList.addSelectionListener(
        () -> {
          // Refreshing every option makes each one re-run computeSelected against the new
          // selection.
          ResolveIssueDialog.this.selectedVersions = ResolveIssueDialog.this.versionList.getSelectedItems();
          for (OptionAction option : ResolveIssueDialog.this.options) {
            option.update();
          }

        });
      // Matching is by name only, so id, label and position differences are ignored; the same
      // version is added once for each issue entry with its name.
      List selectedVersions = new ArrayList();
      for (JiraVersion version : this.versions) {
        for (JiraVersion issueVersion : this.issues) {
          if (version.getName().equals(issueVersion.getName())) {
            selectedVersions.add(version);
          }
        }
      }
      this.versionList.setSelectedItems((Collection) selectedVersions);
    }

    GridLayoutBuilder layout = GridLayoutBuilder.create(c);
    layout.addFillColumn();
    layout.add(GridLayoutBuilder.controlOf(f_summary), layout.addRow(), 0);
    // The version row is a fill row, so the list takes up any extra height; it is added only when
    // the list exists.
    if (this.versionList != null)
    {
      layout.addGapRow();
      layout.add(this.versionList.getControl(), layout.addFillRow(), 0);
    }
    return c;
  }
}
