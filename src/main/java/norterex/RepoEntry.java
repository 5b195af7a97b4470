/*
 * Gives a repository entry's URL, path and pull-request ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepoEntry {
	@NotNull
	GitUrl getUrl();

	@NotNull
	String getPath();

	@NotNull
	PullRequestRef getRef();
}
