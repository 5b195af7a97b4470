package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change of a file range between two revisions.
 */
public class FileChange {
    // Type of modification to the file
    private final ChangeType type;

    // Current range of the file
    private final ChangeRange current;

    // Origin range in the previous revision
    private final ChangeRange before;

    // Alternative origin range; only set for in-place changes
    private final ChangeRange alias;

    // Removal flag; only set for in-place changes
    private final boolean removed;

    private final Double similarity;

    // Repository the file lies in; only set for the files of the commit view
    private RepoContext repository;

    public static FileChange creation(@NotNull ChangeRange current, @NotNull ChangeRange before) {
        return new FileChange(ChangeType.CREATION, current, before, null, false, null);
    }

    public static FileChange inPlace(@NotNull ChangeRange current, @NotNull ChangeRange before, @Nullable ChangeRange alias, boolean removed) {
        return new FileChange(ChangeType.IN_PLACE, current, before, alias, removed, null);
    }

    public static FileChange similar(@NotNull ChangeRange current, @NotNull ChangeRange before, double similarity) {
        return new FileChange(ChangeType.SIMILARITY, current, before, null, false, similarity);
    }

    public static FileChange withSimilarity(@NotNull FileChange fileChange, double similarity) {
        return new FileChange(fileChange.type, fileChange.current, fileChange.before, fileChange.alias, fileChange.removed, similarity);
    }

    public static FileChange withoutAlias(@NotNull FileChange change) {
        Check.notNull(change.alias);
        return new FileChange(change.type, change.current, change.alias, null, false, null);
    }

    /**
     * The change as it is in the working tree of the repository.
     */
    public static FileChange inRepository(@NotNull FileChange change, @NotNull RepoContext repository) {
        FileChange linked = new FileChange(change.type, change.current, change.before, change.alias, change.removed, change.similarity);
        linked.repository = repository;
        return linked;
    }

    public static boolean sameFile(ChangeRange a, ChangeRange b) {
        return a.start == b.start && a.end == b.end && Objects.equals(a.path, b.path) && Objects.equals(a.revision, b.revision);
    }

    private FileChange(@NotNull ChangeType type, @NotNull ChangeRange current, @NotNull ChangeRange before,
                       @Nullable ChangeRange alias, boolean removed, @Nullable Double similarity) {
        this.type = type;
        this.current = current;
        this.before = before;
        this.alias = alias;
        this.removed = removed;
        this.similarity = similarity;
    }

    @Override
    public String toString() {
        return "(type=" + type + ",cur=" + current.toString() + ",before=" + before + ",alias=" + alias + ",removed=" + removed + ",similarity=" + similarity + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        FileChange other = (FileChange) obj;
        return type == other.type
                && Objects.equals(current, other.current)
                && Objects.equals(before, other.before)
                && removed == other.removed
                && Objects.equals(similarity, other.similarity);
    }

    @Override
    public int hashCode() {
        return type.hashCode() ^ current.hashCode() ^ before.hashCode() ^ (removed ? 1 : 0) ^ (similarity != null ? similarity.hashCode() : 0);
    }

    @NotNull
    public ChangeType getType() {
        return type;
    }

    @NotNull
    public ChangeRange getCurrent() {
        return current;
    }

    @NotNull
    public ChangeRange getBefore() {
        return before;
    }

    @Nullable
    public ChangeRange getAlias() {
        return alias;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Nullable
    public Double getSimilarity() {
        return similarity;
    }

    /**
     * How the file came to be: {@link ChangeType#NEW_FILE} for a file the change created.
     */
    @NotNull
    public ChangeType getStatus() {
        return type;
    }

    /**
     * How the file differs from before: deleted, renamed (taken over from a similar file) or modified.
     */
    @NotNull
    public WorktreeState getWorkStatus() {
        if (removed) {
            return WorktreeState.DELETED;
        }
        return type == ChangeType.SIMILARITY ? WorktreeState.RENAMED : WorktreeState.MODIFIED;
    }

    /**
     * The entry type where the file is other than a plain file; a file range always lies in a plain file.
     */
    @Nullable
    public EntryType getSubStatus() {
        return null;
    }

    /**
     * The file in the working tree of its repository.
     */
    @NotNull
    public LinkedRepoRef getRepoRef() {
        return new LinkedRepoRef(Check.notNull(repository), current.path);
    }

    /**
     * The file as of its revision.
     */
    @NotNull
    public FileLocation getLocalRef() {
        return current.toLocation();
    }

    /**
     * The file a renamed or copied file was taken over from; null for a file that stays where it was.
     */
    @Nullable
    public RevisionRef getRevision() {
        if (type != ChangeType.SIMILARITY || before.path.equals(current.path)) {
            return null;
        }
        return new RevisionRef(new LinkedRepoRef(Check.notNull(repository), before.path), removed);
    }

    @NotNull
    public ChangeKind getKind() {
        return ChangeKind.FILE;
    }

    /**
     * The file's content after the change; null for a removed file.
     */
    @Nullable
    public FileContent getContent() {
        return removed ? null : new FileContent(current.toLocation());
    }
}
