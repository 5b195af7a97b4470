/*
 * Builds the filter list for an SWT open dialog and shows that dialog on demand. create fixes the
 * order of the filters, an optional specific filter ahead of a catch-all one, and open reads them
 * back into the dialog's name and pattern arrays.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The title and filters of a dialog to choose a file.
 */
public final class FileDialogSpec {
	private final List<FileExtensionFilter> filters;
	private final String title;

	private FileDialogSpec(@NotNull List<FileExtensionFilter> filters, @NotNull String title) {
		this.filters = filters;
		this.title = title;
	}

	@NotNull
	public static FileDialogSpec create(@Nullable FileExtensionFilter filter, @NotNull FileExtensionFilter allFilter, @NotNull String title) {
		// With a filter given, the list is [filter, allFilter]; otherwise it is just [allFilter].
		// Either way the dialog has at least one entry.
		final List<FileExtensionFilter> filters = new ArrayList<>();
		if (filter != null) {
			filters.add(filter);
		}
		filters.add(allFilter);
		return new FileDialogSpec(filters, title);
	}

	/**
	 * Lets the user choose a file; returns its path, or null if the user cancelled.
	 */
	@Nullable
	public String open(@NotNull Shell shell, @Nullable String initialPath) {
		final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(title);
		// Names and patterns come from the same list in the same order, so entry i of each array
		// describes the same filter.
		dialog.setFilterNames(filters.stream().map(FileExtensionFilter::getName).toArray(String[]::new));
		dialog.setFilterExtensions(filters.stream().map(FileExtensionFilter::getPattern).toArray(String[]::new));
		if (initialPath != null) {
			dialog.setFileName(initialPath);
		}
		return dialog.open();
	}
}
