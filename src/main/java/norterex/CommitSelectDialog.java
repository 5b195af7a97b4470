/*
 * Lets the user pick one commit out of a list as a radio group, showing at most ten rows with an
 * ellipsis for the rest. createControl builds one RadioItem per commit into rows in list order, so
 * row index i always matches commits index i. save maps the selected row back to its commit and
 * refuses to close normally without one; the caller then reads the result through
 * getSelectedCommit.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitSelectDialog extends BaseDialog {
  private final List commits;
  private final Preferences context;
  /**
   * Parallel to commits by index; may be shorter when the list is cut off.
   */
  private final List rows;
  private GraphNode selectedCommit;

  public CommitSelectDialog(@NotNull List commits, @NotNull Preferences context, @NotNull ProgressMonitor parentShell) {
    super(268437616, "sgLogSelectCommit", "Select Commit", "", parentShell);

    this.commits = commits;
    this.context = context;
    this.rows = new ArrayList();
    this.setWindowTitle("Select Commit");
    this.getOkAction().setText("Select");
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    Composite composite = Widgets.createComposite(parent);

    GridLayoutHelper helper = GridLayoutHelper.create(composite);
    helper.spacingZero();
    helper.fillHorizontal();
    helper.grabHorizontal();

    RadioGroup group = new RadioGroup();
    // Grid row index, advanced by two per commit, so it also counts shown commits.
    int i = 0;
    Iterator it = this.commits.iterator();
    while (it.hasNext()) {
      GraphNode commit = (GraphNode) it.next();

      StringBuilder sb = new StringBuilder();
      CommitId id = commit.findCommitId();
      // Commits without an id start with their label, written directly before whatever follows
      // with no separator.
      if (id == null) {
        sb.append((String) Check.notNull(commit.getLabel()));
      }

      // With an id, a row reads like date - subject - author - short id; each missing part is
      // simply skipped along with its separator.
      Date authorDate = commit.getDate();
      if (authorDate != null) {
        sb.append(this.context.getFormats().getDateFormat().format(authorDate));
        sb.append(" - ");
      }
      String subject = commit.getSubject();
      if (subject != null) {
        sb.append(subject);
        sb.append(" - ");
      }
      String name = commit.getAuthorName();
      if (name != null) {
        sb.append(TextUtils.format(name));
        sb.append(" - ");
      }
      if (id != null) {
        sb.append(Ids.toShortString(id));
      }

      RadioItem radioItem = new RadioItem(sb.toString(), group, composite);
      this.rows.add(radioItem);
      // Preselects the first row so a selection exists unless the user clears it.
      if (i == 0) {
        radioItem.select();
      }

      helper.fillHorizontal();
      helper.grabHorizontal();
      helper.applyTo(radioItem.getControl(), i, 0);
      i += 2;

      // After the tenth commit i is 20; if more commits remain, an ellipsis label takes row 20 and
      // the loop stops, so commits beyond ten are never offered.
      if (i >= 20 && it.hasNext()) {
        helper.fillHorizontal();
        helper.grabHorizontal();

        helper.applyTo(Widgets.createLabel("...", 0, composite), i, 0);
        break;
      }
    }

    return composite;
  }

  @Override
  protected void save() {
    // The first selected row wins; since rows were added in commits order, its index picks the
    // commit directly.
    for (int i = 0; i < this.rows.size(); i++) {
      if (((RadioItem) this.rows.get(i)).isSelected()) {
        this.selectedCommit = (GraphNode) this.commits.get(i);
        break;
      }
    }

    // Without a selection it warns and returns before super.save, so the base save step is
    // skipped.
    if (this.selectedCommit == null) {
      MessageDialogs.showWarning("sgLogSelectCommitNoSelected", "Select Commit", "No commit selected.", "Please select a commit.", false, new ProgressMonitor(this.getShell()));
      return;
    }

    super.save();
  }

  @NotNull
  public GraphNode getSelectedCommit() {
    return this.selectedCommit;
  }
}
