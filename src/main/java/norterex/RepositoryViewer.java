package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window that shows a set of repositories.
 */
public interface RepositoryViewer {
	@NotNull
	Set getRepositories();

	void reloadRepositories(@NotNull Set repositories);

	@NotNull
	ProgressMonitor getProgressMonitor();

	@Nullable
	RepositoryHolder getHolder();
}
