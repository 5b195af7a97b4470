/*
 * An immutable pair of a commit id and a path prefix. Because equals is not overridden, two
 * instances are equal only when they are the same object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository path as of a commit.
 */
public final class CommitPath {
	@NotNull
	private final CommitId commit;
	@NotNull
	private final PathPrefix path;

	public CommitPath(@NotNull CommitId commit, @NotNull PathPrefix path) {
		this.commit = commit;
		this.path = path;
	}

	@NotNull
	public CommitId getCommit() {
		return commit;
	}

	@NotNull
	public PathPrefix getPath() {
		return path;
	}
}
