/*
 * Builds a resizable shell holding a full-row, single-selection table with one row per given
 * commit, in the list's order: abbreviated id, author name, commit date and short message. The
 * query appears in the title and stays available through getQuery.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * A window that shows the commits that changed a file, newest first.
 */
public final class HistoryWindow extends AppWindow {
	@NotNull
	private final CommitQuery query;

	public HistoryWindow(@NotNull AppWindow application, @NotNull CommitQuery query, @NotNull List<RevCommit> commits) {
		super(application, new Shell(application.getShell().getDisplay(), SWT.SHELL_TRIM));
		this.query = query;
		final Shell shell = getShell();
		shell.setText("History " + query);
		shell.setLayout(new FillLayout());
		final Table table = new Table(shell, SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		for (String title : new String[]{"Commit", "Author", "Date", "Message"}) {
			new TableColumn(table, SWT.LEFT).setText(title);
		}
		for (RevCommit commit : commits) {
			// abbreviate(8) gives the first eight hex digits of the id. getCommitTime is in
			// seconds, so it is multiplied by 1000L into milliseconds; doing this as a long keeps
			// the int from overflowing.
			new TableItem(table, SWT.NONE).setText(new String[]{commit.abbreviate(8).name(),
			                                                    commit.getAuthorIdent().getName(),
			                                                    new Date(commit.getCommitTime() * 1000L).toString(),
			                                                    commit.getShortMessage()});
		}
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	@NotNull
	public CommitQuery getQuery() {
		return query;
	}
}
