/*
 * Holds, immutably, what a status reports for a file's index side, all set once in the
 * constructor. Three values have getters; the ids, flags, size and time are read only through
 * toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's index side in a status: how its entry differs from HEAD, the ids and type it holds, and its flags.
 */
public final class IndexChange {
    @NotNull
    private final FileType type;
    @Nullable
    private final ObjectType indexId;
    @Nullable
    private final ObjectType headId;
    @Nullable
    private final EntryType entryType;
    @Nullable
    private final ContentKind contentKind;
    private final boolean skipWorktree;
    private final boolean excluded;
    private final long size;
    private final long lastModified;

    public IndexChange(@NotNull FileType type, @Nullable ObjectType indexId, @Nullable ObjectType headId, @Nullable EntryType entryType,
                       @Nullable ContentKind contentKind, boolean skipWorktree, boolean excluded, long size, long lastModified) {
        this.type = type;
        this.indexId = indexId;
        this.headId = headId;
        this.entryType = entryType;
        this.contentKind = contentKind;
        this.skipWorktree = skipWorktree;
        this.excluded = excluded;
        this.size = size;
        this.lastModified = lastModified;
    }

    @NotNull
    public FileType getType() {
        return type;
    }

    @Nullable
    public EntryType getEntryType() {
        return entryType;
    }

    @Nullable
    public ContentKind getContentKind() {
        return contentKind;
    }

    @Override
    public String toString() {
        // Null ids print as "null"; content kind and the two flags appear only when present or
        // set, e.g. "<type> <index id> (HEAD <head id>, <entry type>, skip-worktree, 120 bytes,
        // <time>)".
        return type + " " + indexId + " (HEAD " + headId + ", " + entryType + (contentKind != null ? ", " + contentKind : "")
               + (skipWorktree ? ", skip-worktree" : "") + (excluded ? ", excluded" : "") + ", " + size + " bytes, " + lastModified + ")";
    }
}
