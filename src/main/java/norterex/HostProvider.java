/*
 * Declares a hosting service that repositories are cloned from, generic in its own repository type
 * R. It covers display names, account configuration, finding, creating and comparing repositories,
 * sessions, checkout, titles, list columns and the service client.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service that repositories are cloned from: its names, its account settings, its
 * repositories and how they are checked out.
 */
public interface HostProvider<R> {
	@NotNull
	String getId();

	@NotNull
	String getDisplayName(boolean plural);

	/**
	 * Ignores the config and returns the singular name; an implementation may override it to vary
	 * the name with the configuration.
	 */
	@NotNull
	default String getDisplayName(@NotNull HostingConfig config) {
		return getDisplayName(false);
	}

	@NotNull
	Configurator createConfigurator(boolean accountOnly, @NotNull RepositorySpec spec, @NotNull Collection localBranches, @NotNull Executor taskRunner, @NotNull ProgressMonitor monitor);

	boolean supportsSessions();

	Session createSession(@NotNull R repository);

	void checkout(@NotNull R repository, ProgressListener requestId, @NotNull ProgressMonitor monitor) throws IOException, CheckoutDeniedException, GitException;

	void addTitle(R repository, OutputSink sink);

	@NotNull
	R createRepository(@NotNull RepositorySpec spec);

	@Nullable
	R findRepository(@NotNull RepoSource source, @NotNull RepositorySpec spec);

	boolean isSameRepository(R left, R right);

	boolean matchesHost(@NotNull GitUrl url);

	@NotNull
	ColumnSet getColumns();

	@NotNull
	RepositoryService createService(@NotNull ProgressMonitor monitor);
}
