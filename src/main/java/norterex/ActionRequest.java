package norterex;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an action is asked to act on: the repository open where it was chosen, if any, and the commits
 * selected there, read when the action asks for them.
 */
public class ActionRequest {
	@Nullable
	private final RepoState state;
	@Nullable
	private final Supplier<CommitSet> commits;
	@NotNull
	private final Supplier<List<FileChange>> files;
	@Nullable
	private final StashEntry stash;

	public ActionRequest(@Nullable RepoState state) {
		this(state, null);
	}

	public ActionRequest(@Nullable RepoState state, @Nullable Supplier<CommitSet> commits) {
		this(state, commits, List::of);
	}

	public ActionRequest(@Nullable RepoState state, @Nullable Supplier<CommitSet> commits, @NotNull Supplier<List<FileChange>> files) {
		this(state, commits, files, null);
	}

	public ActionRequest(@Nullable RepoState state, @Nullable Supplier<CommitSet> commits, @NotNull Supplier<List<FileChange>> files, @Nullable StashEntry stash) {
		this.state = state;
		this.commits = commits;
		this.files = files;
		this.stash = stash;
	}

	@Nullable
	public RepoState getState() {
		return state;
	}

	/**
	 * The commits selected where the action was chosen; null where nothing offers a selection.
	 */
	@Nullable
	public CommitSet getCommits() {
		return commits != null ? commits.get() : null;
	}

	/**
	 * The file changes selected where the action was chosen.
	 */
	@NotNull
	public List<FileChange> getFiles() {
		return files.get();
	}

	/**
	 * The stash chosen where the action was chosen; null where none is.
	 */
	@Nullable
	public StashEntry getStash() {
		return stash;
	}
}
