/*
 * Registers the first step of the clone wizard. It presets the wizard's working path when a
 * destination is given, then adds a repository page that offers Git and SVN and starts from the
 * remote's URL as text.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets up the clone wizard's first step, the page that picks and verifies the repository to clone.
 */
final class CloneStepSetup {
	CloneStepSetup(@NotNull String description, @NotNull RemoteRef remote, @Nullable String repositoryName, @Nullable Path destination, @NotNull List sources,
	               boolean includeTags, boolean ignoreErrors, @NotNull CloneRepositoryAction wizard, @NotNull CloneHistory history, @NotNull RevisionSource revisionSource,
	               @NotNull GitEnvironment environment, @NotNull CloneListener listener, @NotNull Notifier notifier, @NotNull TaskHandler taskHandler, @NotNull Executor executor,
	               @NotNull ProgressMonitor monitor) {
		// With no destination, the wizard keeps whatever working path it already had.
		if (destination != null) {
			wizard.setWorkingPath(destination);
		}
		// A remote without a URL starts the page with null. The final lambda is not run here: each
		// call to it reads the current user's credential store and asks the hosting providers for
		// repository URLs.
		wizard.addStep(new RepositoryClonePage(description, new UiSettings(), remote.getUrl() != null ? remote.getUrl().toString() : null, null, List.of(RepositoryType.GIT, RepositoryType.SVN), true, true, wizard, history,
		                                       new CredentialsManager() {
		                                       }, environment, listener, new RepositoryFactory() {
		}, () -> HostingProvidersAction.getRepositoryUrls(UserProfile.current().getCredentialStore(), monitor), executor, monitor));
	}
}
