/*
 * Dialog variant that create picks when every transition sets the issue in progress. It passes
 * null versions, so no version list is shown and getSelectedVersions never returns versions. The
 * only content is the read-only summary; the buttons come from the base class.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StartProgressIssueDialog extends JiraIssueDialog
{
  StartProgressIssueDialog(@NotNull String issueKey, @NotNull String summary, @NotNull List<JiraVersion> issues, @NotNull List<JiraTransition> transitions, @NotNull DialogParent monitor)
  {
    super("scJiraStartProgressIssue", "Start progress for issue " + issueKey, "Select whether to set this issue in-progress.", summary, null, issues, transitions, monitor);
    setWindowTitle("Start Progress in JIRA");
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent)
  {
    Composite c = Composites.createPanel(parent);

    TextField f_summary = TextField.createReadOnly("Summary", this.summary, c);
    // Setting the selection to 0 places the caret at the start, so a long summary is shown from
    // its beginning.
    f_summary.getText().setSelection(0);

    GridLayoutBuilder layout = GridLayoutBuilder.create(c);
    layout.addFillColumn();
    layout.add(GridLayoutBuilder.controlOf(f_summary), layout.addRow(), 0);
    return c;
  }
}
