package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's entry in the index (for a removed file, its entry in HEAD): the blob it holds and how it differs from HEAD.
 */
public class IndexEntry {
	private final String objectId;
	@Nullable
	private final IndexState status;

	@Nullable
	private final RepoRef repository;
	@Nullable
	private final String path;
	private final Set<String> flags;
	@Nullable
	private final WorktreeState worktreeState;

	public IndexEntry(@NotNull String objectId, @Nullable IndexState status) {
		this(null, null, objectId, status, Set.of());
	}

	/**
	 * The entry of the file at path, relative to the repository's root, with the flags set on it (such as "skip-worktree").
	 */
	public IndexEntry(@Nullable RepoRef repository, @Nullable String path, @NotNull String objectId, @Nullable IndexState status, @NotNull Set<String> flags) {
		this(repository, path, objectId, status, flags, null);
	}

	/**
	 * The entry with how the file in the working tree differs from it.
	 */
	public IndexEntry(@Nullable RepoRef repository, @Nullable String path, @NotNull String objectId, @Nullable IndexState status, @NotNull Set<String> flags, @Nullable WorktreeState worktreeState) {
		this.worktreeState = worktreeState;
		this.repository = repository;
		this.path = path;
		this.objectId = objectId;
		this.status = status;
		this.flags = Set.copyOf(flags);
	}

	@Nullable
	public RepoRef getRepository() {
		return repository;
	}

	@Nullable
	public String getPath() {
		return path;
	}

	public boolean hasFlag(@NotNull String flag) {
		return flags.contains(flag);
	}

	@Nullable
	public WorktreeState getWorktreeState() {
		return worktreeState;
	}

	/**
	 * The index flag the entry carries: assume-unchanged, intent-to-add or skip-worktree.
	 */
	@Nullable
	public FlagState getFlagState() {
		if (flags.contains("assume-unchanged")) {
			return FlagState.ASSUME_UNCHANGED;
		}
		if (flags.contains("intent-to-add")) {
			return FlagState.INTENT_TO_ADD;
		}
		return flags.contains("skip-worktree") ? FlagState.SKIPPED : null;
	}

	/**
	 * Whether the file is in the index; a removed file's entry comes from HEAD only.
	 */
	public boolean isTracked() {
		return status != IndexState.REMOVED;
	}

	@NotNull
	public String getObjectId() {
		return objectId;
	}

	@Nullable
	public IndexState getStatus() {
		return status;
	}
}
