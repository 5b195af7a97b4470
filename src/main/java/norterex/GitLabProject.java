package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A GitLab project by its path, such as {@code group/name}.
 */
public final class GitLabProject extends PullRequestRef {
	private final String host;
	private final String path;

	public GitLabProject(@NotNull String path) {
		this("", path);
	}

	/**
	 * @param host the host of the GitLab server, empty for the one the gitlab.url setting names
	 */
	public GitLabProject(@NotNull String host, @NotNull String path) {
		super(new ProjectRef(host), path.substring(0, Math.max(0, path.lastIndexOf('/'))), path.substring(path.lastIndexOf('/') + 1));
		this.host = host;
		this.path = path;
	}

	@NotNull
	public String getHost() {
		return host;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GitLabProject && ((GitLabProject) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
