package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the clone wizard for a URL in a window; the cloned working tree is opened there afterwards.
 */
public final class RepositoryCloner {
	@NotNull
	private final GitExecutableFactory gitFactory;
	@NotNull
	private final FileViewOpener opener;
	@NotNull
	private final Notifier notifier;
	@NotNull
	private final Settings settings;
	@NotNull
	private final Executor executor;
	@NotNull
	private final PreferenceStore preferences;

	public RepositoryCloner(@NotNull GitExecutableFactory gitFactory, @NotNull FileViewOpener opener, @NotNull Notifier notifier,
	                        @NotNull Settings settings, @NotNull Executor executor, @NotNull PreferenceStore preferences) {
		this.gitFactory = gitFactory;
		this.opener = opener;
		this.notifier = notifier;
		this.settings = settings;
		this.executor = executor;
		this.preferences = preferences;
	}

	/**
	 * Without a URL, the wizard asks for the repository to clone.
	 */
	public void clone(@Nullable String url, @NotNull ProjectWindow window, @Nullable Path destination) {
		final ProgressMonitor monitor = window.getMonitor();
		final GitUrl gitUrl = url != null ? GitUrl.parse(url) : null;
		final CloneRepositoryAction[] wizard = new CloneRepositoryAction[1];
		wizard[0] = new CloneRepositoryAction(null, destination, gitUrl != null ? RemoteRef.of(gitUrl) : new RemoteRef(), () -> gitFactory.createSession(false, monitor),
		                                      new CloneHistory(preferences, new ConfigNode()), new RevisionSource() {
		}, List.of(gitUrl != null ? gitUrl : ""), true, false, notifier,
		                                      taskMonitor -> Environment.invokeLaterIn(() -> opener.openPath(wizard[0].getWorkingPath(), null), window),
		                                      settings, executor, monitor);
		wizard[0].open();
	}
}
