package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Shows in a new window, and in further windows as they were, the repositories open at the last end of the program, if the startup settings want them back
 * and the window shows none yet.
 */
final class RestoreRepositoriesTask implements Runnable {
	private final WindowOpener opener;
	private final RepositorySet repositorySet;
	private final ProjectWindow window;
	private final StartupSettings startup;

	RestoreRepositoriesTask(@NotNull WindowOpener opener, @NotNull RepositorySet repositorySet, @NotNull ProjectWindow window, @NotNull StartupSettings startup) {
		this.opener = opener;
		this.repositorySet = repositorySet;
		this.window = window;
		this.startup = startup;
	}

	@Override
	public void run() {
		if (!startup.isReopenLastUsedRepositories() || !window.getRepositories().isEmpty()) {
			return;
		}

		final List<Set<RepositoryEntry>> windows = repositorySet.getLastOpenedWindows();
		for (int index = 0; index < windows.size(); index++) {
			opener.openRepositories(windows.get(index), index == 0 ? window : null, window.getTarget(), false, false);
		}
	}
}
