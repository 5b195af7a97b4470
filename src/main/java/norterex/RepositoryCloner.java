/*
 * Builds and opens a clone wizard for an optional URL and destination, then opens the cloned
 * working tree in the calling window. The wizard gets a supplier of git sessions tied to the
 * window's progress monitor, a clone history built from preferences and configuration, and a
 * completion callback. That callback runs later on the window's UI thread. It resolves the
 * repository at the wizard's working path through the repository manager and hands it to the
 * window opener.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the clone wizard for a URL in a window; the cloned working tree is opened there afterwards.
 */
public final class RepositoryCloner {
	@NotNull
	private final GitExecutableFactory gitFactory;
	@NotNull
	private final WindowOpener opener;
	@NotNull
	private final RepositoryManager repositories;
	@NotNull
	private final Notifier notifier;
	@NotNull
	private final ConfigSettings settings;
	@NotNull
	private final Executor executor;
	@NotNull
	private final PreferenceStore preferences;

	public RepositoryCloner(@NotNull GitExecutableFactory gitFactory, @NotNull WindowOpener opener, @NotNull RepositoryManager repositories, @NotNull Notifier notifier,
	                        @NotNull ConfigSettings settings, @NotNull Executor executor, @NotNull PreferenceStore preferences) {
		this.gitFactory = gitFactory;
		this.opener = opener;
		this.repositories = repositories;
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
		// With no URL, the wizard starts from an empty RemoteRef instead of one parsed from the
		// URL.
		final GitUrl gitUrl = url != null ? GitUrl.parse(url) : null;
		// The completion lambda needs to reach the wizard, which isn't built yet when the lambda
		// is written. A one-element array works here, because a plain local would have to be
		// assigned before the lambda captures it.
		final CloneRepositoryAction[] wizard = new CloneRepositoryAction[1];
		// List.of rejects null elements, so a non-null alternative goes in when there is no URL.
		wizard[0] = new CloneRepositoryAction(null, destination, gitUrl != null ? RemoteRef.of(gitUrl) : new RemoteRef(), () -> gitFactory.createSession(false, monitor),
		                                      new CloneHistory(preferences, settings.config), new RevisionSource() {
		}, List.of(gitUrl != null ? gitUrl : ""), true, false, notifier,
		                                      taskMonitor -> Environment.invokeLaterIn(() -> opener.openRepositories(Set.of(GitStateRefresher.resolveRepository(wizard[0].getWorkingPath(), repositories, GitConfig.DEFAULT, null)), window, null, false, false), window),
		                                      settings, executor, monitor);
		wizard[0].open();
	}
}
