package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A GitLab project by its path, such as {@code group/name}.
 */
public final class GitLabProject {
	private final String path;

	public GitLabProject(@NotNull String path) {
		this.path = path;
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
