/*
 * Builds an SWT window whose table has one row per line of a computed blame result, with the
 * commit, author, line number and text. The window is not opened here. selectLine picks a row by
 * its 1-based line number.
 */
package norterex;

import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * A window that shows for each line of a file the commit that last changed it.
 */
public final class BlameWindow extends AppWindow {
	@NotNull
	private final RepoRef repoRef;
	@NotNull
	private final Table table;

	public BlameWindow(@NotNull AppWindow application, @NotNull RepoRef repoRef, @NotNull BlameResult blame) {
		super(application, new Shell(application.getShell().getDisplay(), SWT.SHELL_TRIM));
		this.repoRef = repoRef;
		final Shell shell = getShell();
		shell.setText("Blame " + repoRef.getDisplayName());
		shell.setLayout(new FillLayout());
		table = new Table(shell, SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		for (String title : new String[]{"Commit", "Author", "Line", "Text"}) {
			new TableColumn(table, SWT.LEFT).setText(title);
		}
		// Rows follow the file's lines in order, so row i is line i + 1, which selectLine relies
		// on.
		for (int i = 0; i < blame.getResultContents().size(); i++) {
			final RevCommit commit = blame.getSourceCommit(i);
			final TableItem item = new TableItem(table, SWT.NONE);
			// A line without a source commit gets empty commit and author cells. Commits are shown
			// abbreviated to at least 8 characters.
			item.setText(new String[]{commit != null ? commit.abbreviate(8).name() : "",
			                          commit != null ? commit.getAuthorIdent().getName() : "",
			                          String.valueOf(i + 1),
			                          blame.getResultContents().getString(i)});
		}
		// Columns are packed after all rows exist, so each width fits its widest cell.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	@NotNull
	public RepoRef getRepoRef() {
		return repoRef;
	}

	/**
	 * Selects the line with the given number, counted from 1.
	 */
	public void selectLine(int lineNumber) {
		table.setSelection(lineNumber - 1);
		table.showSelection();
	}
}
