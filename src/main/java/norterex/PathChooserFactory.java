package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathChooserFactory {
	private PathChooserFactory() {
	}

	/**
	 * A chooser for a repository directory, showing the given path.
	 */
	@NotNull
	public static PathChooser create(@NotNull String label, @Nullable Path path, @NotNull UiSettings settings, @NotNull String title, @NotNull RepositoryFactory repositoryFactory,
	                                 @NotNull ProgressMonitor monitor, @NotNull Composite parent) {
		final PathChooser chooser = PathChooser.createDirectoryChooser(label, List.of(), title, parent);
		chooser.setPath(path);
		return chooser;
	}

	/**
	 * A chooser for a directory, offering the recently used repository directories.
	 */
	@NotNull
	public static PathChooser create(@NotNull String label, @NotNull String title, @NotNull UiSettings settings, @NotNull ProgressMonitor monitor, @NotNull Composite parent) {
		return PathChooser.createDirectoryChooser(label, List.of(), title, parent);
	}
}
