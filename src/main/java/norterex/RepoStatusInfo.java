package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application keeps about a repository's status: the source it is read from.
 */
public interface RepoStatusInfo {
	@NotNull
	StatusSource getStatusSource();
}
