package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in the Log: a repository, a commit in it and a file of that commit.
 */
public final class LogSelection {
	private final Repository3 repository;
	@Nullable
	private final CommitRef commitRef;
	private final PathPrefix path;

	public LogSelection(@NotNull Repository3 repository, @Nullable CommitRef commitRef, @NotNull PathPrefix path) {
		this.repository = repository;
		this.commitRef = commitRef;
		this.path = path;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@Nullable
	public CommitRef getCommitRef() {
		return commitRef;
	}

	@NotNull
	public PathPrefix getPath() {
		return path;
	}
}
