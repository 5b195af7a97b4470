/*
 * Holds a start directory, one filter and a title, and builds a new SWT open dialog from them on
 * each call to open. Instances come only from create, because the constructor is private.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a file dialog to choose one existing file.
 */
public final class FileDialogFactory {
	@Nullable
	private final String directory;
	private final DialogFilter filter;
	private final String title;

	private FileDialogFactory(@Nullable String directory, @NotNull DialogFilter filter, @NotNull String title) {
		this.directory = directory;
		this.filter = filter;
		this.title = title;
	}

	@NotNull
	public static FileDialogFactory create(@Nullable String directory, @NotNull DialogFilter filter, @NotNull String title) {
		return new FileDialogFactory(directory, filter, title);
	}

	/**
	 * Returns the chosen file's path, or null if the user cancelled.
	 */
	@Nullable
	public String open(@NotNull Shell shell, @Nullable String initialPath) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(title);
		dialog.setFilterNames(new String[] {filter.getName()});
		dialog.setFilterExtensions(filter.getPatterns());
		// An initial path takes precedence: the stored directory is applied only when no path is
		// given.
		if (initialPath != null) {
			dialog.setFileName(initialPath);
		} else if (directory != null) {
			dialog.setFilterPath(directory);
		}
		return dialog.open();
	}
}
