package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BiConsumer;

import com.miratra.norterex.AppContext;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository of a file in a new Log window. The view arguments name what the Log is to show of it; the
 * window lists its repositories only, so they have no place there yet.
 */
public final class LogWindowTask extends BaseTask {
	@NotNull
	private final RepoRef repoRef;
	@NotNull
	private final AppContext app;

	public LogWindowTask(@NotNull RepoRef repoRef, @NotNull RepositoryContext viewArgs, @NotNull AppContext app, @NotNull Listener2 onResult) {
		super(onResult);
		this.repoRef = repoRef;
		this.app = app;
	}

	/**
	 * Makes the window from a background thread and hands it, with the monitor, to onOpened; false where the file
	 * lies in no working tree.
	 */
	public static boolean open(@NotNull AppContext app, @NotNull RepoRef repoRef, @NotNull RepositoryContext viewArgs, @NotNull ProgressMonitor monitor,
	                           @NotNull BiConsumer<AppWindow, ProgressMonitor> onOpened) {
		final Path root = app.resolvePath(RepoRef.toPath(repoRef));
		if (root == null) {
			return false;
		}
		final RepositoryEntry repository = app.getTimeSource().openRepository(root, null);
		onOpened.accept(Environment.syncExec(() -> createWindow(app, repository)), monitor);
		return true;
	}

	@NotNull
	private static LogWindow createWindow(@NotNull AppContext app, @NotNull RepositoryEntry repository) {
		final LogWindow window = new LogWindow(app);
		window.addRepositories(Collections.singleton(repository), true, false);
		return window;
	}

	@Override
	@NotNull
	protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) {
		final RepositoryEntry repository = app.getTimeSource().openRepository(RepoRef.resolveRoot(repoRef), null);
		return progress -> createWindow(app, repository).open();
	}
}
