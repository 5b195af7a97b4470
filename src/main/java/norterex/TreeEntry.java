package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a tree: its name, mode and object id, the SVN properties and git attributes that go
 * with it, and the status the file list shows for it.
 */
public class TreeEntry {
	public static final TreeEntry MISSING = new TreeEntry(null, null, null, true);
	/**
	 * Kept in every tree being built so that the tree is written even when it ends up empty; it has no object and is never written itself.
	 */
	public static final TreeEntry PLACEHOLDER = new TreeEntry("", null, null, false);

	private String name;
	private final FileMode2 mode;
	private final ObjectId2 objectId;
	private final boolean missing;
	private final Map properties = new HashMap();
	private Map attributes = new HashMap();
	@Nullable
	private IndexState indexState;
	@Nullable
	private WorktreeState worktreeState;
	@Nullable
	private FlagState flagState;
	@Nullable
	private PendingAction pendingAction;
	@Nullable
	private File location;
	@Nullable
	private MergeType mergeType;
	@Nullable
	private UrlFactory target;
	@Nullable
	private RefName refName;
	@Nullable
	private EntryKind kind;

	public TreeEntry(@NotNull String name, @NotNull FileMode2 mode, @Nullable ObjectId2 objectId) {
		this(name, mode, objectId, false);
	}

	protected TreeEntry(String name, FileMode2 mode, ObjectId2 objectId, boolean missing) {
		this.name = name;
		this.mode = mode;
		this.objectId = objectId;
		this.missing = missing;
	}

	/**
	 * A submodule its repository records at the target path, with the commit recorded for it; {@link EntryKind#DELETED} where its
	 * working tree holds no repository.
	 */
	@NotNull
	public static TreeEntry submodule(@NotNull UrlFactory target, @NotNull ObjectId2 recorded, boolean deleted) {
		final TreeEntry entry = new TreeEntry(target.getName(), FileMode2.GITLINK, recorded);
		entry.target = target;
		entry.refName = RefName.of(recorded.name());
		entry.kind = deleted ? EntryKind.DELETED : EntryKind.submodule;
		return entry;
	}

	@Nullable
	public UrlFactory getTarget() {
		return target;
	}

	@Nullable
	public RefName getRefName() {
		return refName;
	}

	@Nullable
	public EntryKind getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public FileMode2 getMode() {
		return mode;
	}

	@Nullable
	public EntryType getEntryType() {
		return mode != null ? EntryType.fromFileMode(mode.toFileMode()) : null;
	}

	@Nullable
	public ObjectId2 getObjectId() {
		return objectId;
	}

	public boolean isMissing() {
		return missing;
	}

	@NotNull
	public Map getProperties() {
		return properties;
	}

	@NotNull
	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(@NotNull Map attributes) {
		this.attributes = new HashMap(attributes);
	}

	@Nullable
	public IndexState getIndexState() {
		return indexState;
	}

	@Nullable
	public WorktreeState getWorktreeState() {
		return worktreeState;
	}

	@Nullable
	public FlagState getFlagState() {
		return flagState;
	}

	public void setStatus(@Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable FlagState flagState) {
		this.indexState = indexState;
		this.worktreeState = worktreeState;
		this.flagState = flagState;
	}

	/**
	 * For a conflicted entry, which side of the merge its content equals; null if neither.
	 */
	@Nullable
	public MergeType getMergeType() {
		return mergeType;
	}

	public void setMergeType(@Nullable MergeType mergeType) {
		this.mergeType = mergeType;
	}

	@Nullable
	public PendingAction getPendingAction() {
		return pendingAction;
	}

	/**
	 * Where the entry is on disk.
	 */
	@NotNull
	public File getLocation() throws LocationException {
		if (location == null) {
			throw new LocationException("'" + name + "' has no location on disk.");
		}
		return location;
	}

	public void setLocation(@Nullable File location) {
		this.location = location;
	}

	/**
	 * Whether the entry can be opened: it is there and has a location that exists.
	 */
	public boolean isOpenable() {
		return !missing && location != null && location.exists();
	}

	@Override
	public String toString() {
		return missing ? "<missing " + name + ">" : name + " " + mode + " " + (objectId == null ? "-" : objectId.name());
	}
}
