package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's entry in the index (for a removed file, its entry in HEAD): the blob it holds and how it differs from HEAD;
 * or a folder of the index, with the entries in it.
 */
public class IndexEntry implements ObjectTree {
	private final String objectId;
	@Nullable
	private final IndexState status;

	@Nullable
	private final RepoRef repository;
	@Nullable
	private final UrlFactory path;
	private final Set<String> flags;
	@Nullable
	private final WorktreeState worktreeState;

	@Nullable
	private final CommitId id;
	private final Map<EntryStage, EntryStageInfo> stages;
	private final int stageCount;
	@Nullable
	private final IndexSnapshot.Entry statEntry;
	@Nullable
	private final EntryStageInfo head;
	@Nullable
	private final IndexSnapshot folder;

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
		this.path = path != null ? UrlFactory.of(path) : null;
		this.objectId = objectId;
		this.status = status;
		this.flags = Set.copyOf(flags);
		this.id = null;
		this.stages = Map.of();
		this.stageCount = 0;
		this.statEntry = null;
		this.head = null;
		this.folder = null;
	}

	/**
	 * The folder at path, whose entries the snapshot holds.
	 */
	IndexEntry(@NotNull UrlFactory path, @NotNull IndexSnapshot folder) {
		this.repository = null;
		this.path = path;
		this.objectId = "";
		this.status = null;
		this.flags = Set.of();
		this.worktreeState = null;
		this.id = null;
		this.stages = Map.of();
		this.stageCount = 0;
		this.statEntry = null;
		this.head = null;
		this.folder = folder;
	}

	/**
	 * The entry of path as the index holds it in its stages (none where the path is only in HEAD) and as HEAD holds it.
	 * A conflicted entry takes its blob and stat data from "ours", else from the first stage present.
	 */
	IndexEntry(@NotNull UrlFactory path, @NotNull Map<EntryStage, IndexSnapshot.Entry> stages, @Nullable EntryStageInfo head) {
		this.repository = null;
		this.path = path;
		this.flags = Set.of();
		this.worktreeState = null;
		this.stages = Map.copyOf(stages);
		this.head = head;
		this.folder = null;
		IndexSnapshot.Entry entry = stages.get(EntryStage.FULLY_MERGED);
		if (entry == null) {
			entry = stages.get(EntryStage.OURS);
		}
		int mask = 0;
		for (Map.Entry<EntryStage, IndexSnapshot.Entry> stage : stages.entrySet()) {
			mask |= stage.getKey().getMask();
			if (entry == null) {
				entry = stage.getValue();
			}
		}
		this.stageCount = mask;
		this.statEntry = entry;
		this.id = entry != null ? entry.getId() : null;
		this.objectId = id != null ? id.getHash() : head != null ? head.getId().getHash() : "";
		if (entry == null) {
			this.status = IndexState.REMOVED;
		} else if (entry.isIntentToAdd()) {
			this.status = IndexState.INTENT_TO_ADD;
		} else if (head == null) {
			this.status = IndexState.ADDED;
		} else if (!head.getId().equals(entry.getId()) || head.getType() != entry.getType()) {
			this.status = IndexState.MODIFIED;
		} else {
			this.status = IndexState.UNCHANGED;
		}
	}

	@Nullable
	public RepoRef getRepository() {
		return repository;
	}

	@Nullable
	public UrlFactory getPath() {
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
	public String getHash() {
		return objectId;
	}

	/**
	 * The blob (or submodule commit) in the index; null for a folder and where the path is only in HEAD.
	 */
	@Nullable
	public ObjectType getObjectId() {
		return id;
	}

	/**
	 * The blob (or submodule commit) in HEAD; null for a folder and where HEAD doesn't hold the path.
	 */
	@Nullable
	public ObjectType getOtherObjectId() {
		return getHeadId();
	}

	/**
	 * The stages present, as {@link #getStageCount()}.
	 */
	public int getStageNumber() {
		return stageCount;
	}

	public boolean isSkipWorktree() {
		return statEntry != null ? statEntry.isSkipWorktree() : flags.contains("skip-worktree");
	}

	/**
	 * Whether a sparse index holds the path as a folder left out of the working tree.
	 */
	public boolean isExcluded() {
		return statEntry != null && statEntry.getType() == EntryType.TREE;
	}

	public boolean isSubtree() {
		return folder != null;
	}

	/**
	 * A folder's files and folders; none for a file.
	 */
	@NotNull
	public List<IndexEntry> getChildren() {
		return folder != null ? folder.getChildren(Check.notNull(path)) : List.of();
	}

	/**
	 * A file or a submodule; null for a folder.
	 */
	@Nullable
	public NodeType getNodeType() {
		if (folder != null) {
			return null;
		}
		return getType() == EntryType.GITLINK ? NodeType.submodule : NodeType.file;
	}

	@Nullable
	public IndexState getStatus() {
		return status;
	}

	/**
	 * The blob (or submodule commit) in the index; null where the path is only in HEAD.
	 */
	@Nullable
	public CommitId getId() {
		return id;
	}

	/**
	 * The stages present, as a word of {@link EntryStage} masks: {@code FULLY_MERGED.getMask()} for a merged entry,
	 * more than {@code OURS.getMask()} for a conflict.
	 */
	public int getStageCount() {
		return stageCount;
	}

	@Nullable
	public EntryStageInfo getStageEntry(@NotNull EntryStage stage) {
		return stages.get(stage);
	}

	@Nullable
	public EntryType getType() {
		return statEntry != null ? statEntry.getType() : head != null ? head.getType() : null;
	}

	public int getSize() {
		return statEntry != null ? statEntry.getSize() : 0;
	}

	/**
	 * The type the index holds; null where the path is only in HEAD.
	 */
	@Nullable
	public EntryType getEntryType() {
		return statEntry != null ? statEntry.getType() : null;
	}

	@Nullable
	public EntryType getFallbackEntryType() {
		return getHeadType();
	}

	/**
	 * The modification time git recorded, in milliseconds.
	 */
	public long getMtime() {
		return getLastModifiedNanos() / 1000000L;
	}

	public long getLastModifiedNanos() {
		return statEntry != null ? statEntry.getLastModifiedNanos() : 0;
	}

	public long getCtimeNanos() {
		return statEntry != null ? statEntry.getCtimeNanos() : 0;
	}

	public boolean isAssumeValid() {
		return statEntry != null && statEntry.isAssumeValid();
	}

	@Nullable
	public CommitId getHeadId() {
		return head != null ? head.getId() : null;
	}

	@Nullable
	public EntryType getHeadType() {
		return head != null ? head.getType() : null;
	}
}
