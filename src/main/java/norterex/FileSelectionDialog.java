/*
 * Builds a resizable dialog whose content is a check-box file table listing the repository's
 * changed paths, all checked, above a footer that subclasses fill. The table is made in
 * createContent, so getSelectedPaths works only once the content exists. A failure reading the
 * changes leaves the table empty and shows an error message instead.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the user choose among the changed files of a repository; all are checked at first.
 */
public abstract class FileSelectionDialog extends SimpleDialog {
	@NotNull
	private final RepositoryFiles repository;
	private FileTable fileTable;

	protected FileSelectionDialog(@NotNull String title, @NotNull RepositoryFiles repository, @NotNull ProgressMonitor monitor) {
		// The second argument joins "sg" with the title stripped of spaces, e.g. "Split Off" gives
		// "sgSplitOff".
		super(SWT.DIALOG_TRIM | SWT.RESIZE, "sg" + title.replace(" ", ""), title, "Select the files:", monitor);
		this.repository = repository;
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		fileTable = createFileTable(composite);
		fileTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Composite footer = new Composite(composite, SWT.NONE);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The footer gets its own composite under the table, growing across but not down.
		createFooter(GridLayouter.create(footer), footer);
		return composite;
	}

	@NotNull
	protected FileTable createFileTable(@NotNull Composite parent) {
		final FileTable table = new FileTable(parent);
		try {
			table.setPaths(repository.readChangedPaths());
		}
		catch (GitException e) {
			// The dialog still opens, with an empty table, so the user sees the message rather
			// than a failure.
			setErrorMessage("Failed to read the changed files: " + e.getMessage());
		}
		return table;
	}

	/**
	 * The files the user left checked.
	 */
	@NotNull
	public List<String> getSelectedPaths() {
		return fileTable.getCheckedPaths();
	}

	/**
	 * Subclasses add their controls to 'parent', below the table.
	 */
	protected abstract void createFooter(@NotNull GridLayouter l, @NotNull Composite parent);
}
