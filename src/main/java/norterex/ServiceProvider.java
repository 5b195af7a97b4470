package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service whose accounts the user signs in to: its names, the settings panel and
 * repository listing of its accounts, and the columns the listed repositories are shown in.
 */
public interface ServiceProvider<A> {
	@NotNull
	String getId();

	@NotNull
	String getDisplayName(boolean prefixWithServiceName);

	@NotNull
	RepositoryConfigurator createConfigurator(boolean hosted, @NotNull RepositorySpec scope, @NotNull Collection accounts, @NotNull Executor executor, @NotNull ProgressMonitor progress);

	@NotNull
	ColumnSet getColumns();

	@NotNull
	RepositoryService createRepositoryService(@NotNull ProgressMonitor progress);

	@NotNull
	A createAccount(@NotNull RepositorySpec scope);

	/**
	 * The account the settings section holds, null if it holds none.
	 */
	@Nullable
	A loadAccount(@NotNull RepoSource source, @NotNull RepositorySpec scope);

	boolean supports(@NotNull GitUrl url);

	/**
	 * Whether the service runs on the user's own machine.
	 */
	boolean isLocal();
}
