package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab showing opened repositories: which of them are selected, and refreshing the shown one; it schedules
 * its UI work while open.
 */
public interface TabHost extends Scheduler {
	/**
	 * Refreshes the repository at the path, or the shown one where the path is null.
	 */
	void refresh(boolean refresh, @NotNull Collection rules, @NotNull ReloadMode mode, @Nullable Path path);

	@NotNull
	Set getSelectedRepositories();

	void setSelectedRepositories(@NotNull Set keys, boolean refresh, boolean force);

	void setSelectedRepositories(@NotNull Set keys);

	boolean isRepositorySelected();

	Repo getModelSource();

	@Nullable
	RepoState getRoot();
}
