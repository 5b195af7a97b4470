package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selects a version of a pull request in the log, and a file of it where one is given.
 */
public final class SetVersionAction {
	private final CommitId commitId;
	@Nullable
	private final UrlFactory file;
	private final ActionMode mode;

	public SetVersionAction(@NotNull CommitId commitId, @Nullable UrlFactory file, @NotNull ActionMode mode) {
		this.commitId = commitId;
		this.file = file;
		this.mode = mode;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	public UrlFactory getFile() {
		return file;
	}

	@NotNull
	public ActionMode getMode() {
		return mode;
	}
}
