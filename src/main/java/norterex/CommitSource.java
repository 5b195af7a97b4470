package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file list shows the files of a commit.
 */
public abstract class CommitSource extends Source {
	public CommitSource(@NotNull String name) {
		super(name);
	}

	@NotNull
	public abstract CommitId getCommitId();
}
