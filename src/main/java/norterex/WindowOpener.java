package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens repositories in the program's windows.
 */
public interface WindowOpener extends ViewerFactory {
	/**
	 * Opens the window the program starts with, showing the repositories shown before.
	 */
	@NotNull
	static ProjectWindow openDefault(@NotNull WindowOpener opener, @Nullable Target target) {
		return opener.obtainWindow(target, true);
	}

	/**
	 * A new window of the target kind (the preferred kind for null); with allowPreviouslyOpened, it shows the
	 * repositories shown before.
	 */
	@NotNull
	ProjectWindow obtainWindow(@Nullable Target target, boolean allowPreviouslyOpened);

	void openRepositories(@NotNull Set repositories, @Nullable ProjectWindow requestingWindow, @Nullable Target windowTarget, boolean reuseRequestingWindow, boolean alwaysOpenNewWindow);

	@NotNull
	ProjectWindow openRepository(@NotNull RepositoryEntry repository, @Nullable ProjectWindow requestingWindow, boolean reuseRequestingWindow, boolean alwaysOpenNewWindow);

	void openRepositoryIn(@NotNull RepositoryEntry repository, ProjectWindow window, @Nullable Target target);

	@NotNull
	@Override
	default RepositoryViewer createViewer(@Nullable Target target, boolean allowPreviouslyOpened) {
		return obtainWindow(target, allowPreviouslyOpened);
	}

	/**
	 * Shows the repository in a window; the requesting viewer is reused only if it is one of the program's windows.
	 */
	@Override
	default void showRepository(@NotNull RepositoryEntry repository, @Nullable RepositoryViewer requestingViewer, boolean reuseRequestingViewer, boolean alwaysOpenNewViewer) {
		final ProjectWindow requestingWindow = requestingViewer instanceof ProjectWindow ? (ProjectWindow) requestingViewer : null;
		openRepository(repository, requestingWindow, reuseRequestingViewer, alwaysOpenNewViewer);
	}
}
