/*
 * Makes repository viewers and shows repositories in them. showRepository takes the viewer that
 * asked, which may be null, along with flags for reusing that viewer or for always opening a new
 * one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates repository viewers and shows repositories in them.
 */
public interface ViewerFactory {
	@NotNull
	RepositoryViewer createViewer(@Nullable Target target, boolean allowPreviouslyOpened);

	void showRepository(@NotNull RepositoryEntry repository, @Nullable RepositoryViewer requestingViewer, boolean reuseRequestingViewer, boolean alwaysOpenNewViewer);
}
