/*
 * Offers a static factory for repository directory choosers, and can't be instantiated because its
 * only constructor is private.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RepositoryChoosers {
	private RepositoryChoosers() {
	}

	/**
	 * A chooser for a repository directory that offers the recently opened repositories.
	 */
	@NotNull
	public static PathChooser create(@NotNull String label, @NotNull List<Path> recentPaths, @NotNull RepositoryRegistry registry, @NotNull String title,
	                                 @NotNull WindowHost host, @NotNull ProgressMonitor window, @NotNull Composite parent) {
		// The chooser is PathChooser's directory chooser, built from the label, the recent paths,
		// the dialog title and the parent composite.
		return PathChooser.createDirectoryChooser(label, recentPaths, title, parent);
	}
}
