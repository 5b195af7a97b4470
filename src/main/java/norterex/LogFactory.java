package norterex;

import java.util.Collections;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of a Log tab as a repository tree: an added repository is opened in the tab, on the UI thread.
 * The Log lists repositories by their own names, so the caption is not used.
 */
final class LogFactory implements RepositoryTreeModel {
	@NotNull
	private final TabHost tab;

	LogFactory(@NotNull TabHost tab) {
		this.tab = tab;
	}

	@NotNull
	@Override
	public Executor getCommandQueue() {
		return task -> Environment.asyncExec(task, tab);
	}

	@Override
	public void addRepository(@NotNull RepositoryEntry repository, @NotNull String caption) {
		tab.setSelectedRepositories(Collections.singleton(repository), true, false);
	}
}
