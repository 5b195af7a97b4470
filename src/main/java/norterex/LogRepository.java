package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a log view shows.
 */
public interface LogRepository {
	@NotNull
	Repository3 getRepository();

	/**
	 * The URL of the remote whose hosting service the Log asks for pull requests.
	 */
	@NotNull
	GitUrl getRemoteUrl();

	/**
	 * The refs the Log shows, by the commit each points to.
	 */
	@NotNull
	CommitRefs getRefs();
}
