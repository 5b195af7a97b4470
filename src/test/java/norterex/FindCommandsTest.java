/*
 * Fills a table with alpha, beta and Alphabet and stores ALPHA as the last search text. Checks
 * that find next and find previous move the selection to the matching rows, ignoring case.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class FindCommandsTest {
	@Test
	void findNextAndPreviousGoToTheRowsHoldingTheTextSearchedLast() throws Exception {
		final Shell shell = new Shell(Display.getDefault());
		// A fixed preferences node, removed in finally.
		final Preferences node = Preferences.userRoot().node("norterex-test-find");
		try {
			final Table table = new Table(shell, SWT.SINGLE);
			for (String row : new String[]{"alpha", "beta", "Alphabet"}) {
				new TableItem(table, SWT.NONE).setText(row);
			}
			table.setSelection(0);
			shell.open();
			table.setFocus();
			// Waits for the table to hold focus before the actions run.
			SwtTestSupport.pumpUntil(() -> Display.getDefault().getFocusControl() == table);
			final PreferenceStore settings = new PreferenceStore(node);
			settings.setString(FocusedSearch.TEXT_KEY, "ALPHA");
			new FindNextAction(new ActionContext(), () -> shell, settings, new ProgressMonitor()).run();
			// From row 0, next skips beta and lands on Alphabet at 2. Previous then goes back to
			// alpha at 0.
			assertEquals(2, table.getSelectionIndex());
			new FindPreviousAction(new ActionContext(), () -> shell, settings, new ProgressMonitor()).run();
			assertEquals(0, table.getSelectionIndex());
		}
		finally {
			shell.dispose();
			node.removeNode();
		}
	}
}
