/*
 * Builds the name and path text columns of the file list and maps a file item to its working-tree
 * file. Both factory methods create the same inner column class and differ only in title and in
 * whether it shows the full path.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileColumns {
	private FileColumns() {
	}

	/**
	 * The working tree file of the item.
	 */
	@NotNull
	public static File resolve(@NotNull FileItem item, @NotNull PathResolver resolver) {
		// The resolver turns the item's repository-relative path into a file-system path.
		return resolver.resolve(item.getPath()).toFile();
	}

	/**
	 * The column of the files' names.
	 */
	@NotNull
	public static TextColumn<FileItem> createNameColumn(@NotNull DisplayMode mode, @NotNull Committer committer, int charWidth, @NotNull PathResolver resolver) {
		return new PathColumn("Name", false);
	}

	/**
	 * The column of the files' repository-relative paths.
	 */
	@NotNull
	public static TextColumn<FileItem> createPathColumn(@NotNull DisplayMode mode, @NotNull Committer committer, int charWidth, @NotNull PathResolver resolver) {
		return new PathColumn("Path", true);
	}

	private static final class PathColumn extends TextColumn<FileItem> {
		private final boolean fullPath;

		PathColumn(@NotNull String title, boolean fullPath) {
			super(title);
			this.fullPath = fullPath;
		}

		@Override
		protected String getText(@NotNull FileItem item) {
			// fullPath chooses between the whole repository-relative path and the item's name.
			return fullPath ? item.getPath().getPath() : item.getPath().getName();
		}
	}
}
