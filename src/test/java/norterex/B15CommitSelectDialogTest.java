/*
 * Opens a CommitSelectDialog over a working-tree entry and one commit, and drives it from a
 * runnable queued on the SWT display. That runnable records each radio button's text, picks the
 * second radio, fires the Select button and closes the shell if it is still open. open() blocks
 * while processing events, so the queued runnable runs inside the dialog's loop; afterwards the
 * test checks the recorded labels and the returned commit.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class B15CommitSelectDialogTest {
  /**
   * Collects buttons depth-first in child order, descending into every nested Composite, so the
   * radio order follows the layout order.
   */
  private static List<Button> buttons(Composite parent) {
    final List<Button> found = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      if (child instanceof Button) {
        found.add((Button) child);
      }
      if (child instanceof Composite) {
        found.addAll(buttons((Composite) child));
      }
    }
    return found;
  }

  @Test
  void listsLabelsAndCommitsAndReturnsThePickedCommit() {
    final GraphNode workingTree = new GraphNode(null);
    workingTree.label = "Working tree";
    final CommitId id = CacheIds.parse("abcdef0123456789abcdef0123456789abcdef01");
    final GraphNode commit = new GraphNode(id);
    final UserRef author = new UserRef("Ann & Bob", "ann@example.com");
    commit.ref = new CommitInfo(id.getHash(), "Fix it", List.of(), new AuthorIdent(author, Instant.ofEpochSecond(0)), author, author, "ann@example.com");
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    // UTC, so commit time 0 formats as 1970-01-01 whatever the host's time zone.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    final CommitSelectDialog dialog = new CommitSelectDialog(List.of(workingTree, commit), new Preferences(new Formats(format)), new ProgressMonitor(new Shell(Display.getDefault())));

    final List<String> texts = new ArrayList<>();
    Display.getDefault().asyncExec(() -> {
      final Shell shell = dialog.getShell();
      final List<Button> all = buttons(shell);
      final List<Button> radios = all.stream().filter(b -> (b.getStyle() & SWT.RADIO) != 0).toList();
      // Recorded before the selection changes; " *" marks the radio selected at open, which the
      // expectation shows is the working tree.
      radios.forEach(b -> texts.add(b.getText() + (b.getSelection() ? " *" : "")));
      radios.get(1).setSelection(true);
      // setSelection alone sends no event, so the Selection listener is fired by hand.
      radios.get(1).notifyListeners(SWT.Selection, null);
      all.stream().filter(b -> b.getText().equals("Select")).findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
      // Avoids closing a shell that the Select handler has already disposed.
      if (!shell.isDisposed()) {
        shell.close();
      }
    });
    assertTrue(dialog.open());
    // The commit line joins date, subject, author and the first seven hash digits; the ampersand
    // in the author name appears doubled.
    assertEquals(List.of("Working tree *", "1970-01-01 - Fix it - Ann && Bob - abcdef0"), texts);
    assertSame(commit, dialog.getSelectedCommit());
  }
}
