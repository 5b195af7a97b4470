package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes what the application shows for its repositories: the menus of the Log and the status of the repositories.
 */
public interface RepositoryViews {
	@NotNull
	LogMenuBuilder getLogMenuBuilder();

	@NotNull
	StatusProvider getStatusProvider();
}
