package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How a file's index entry differs from HEAD, as a status scan classifies it.
 */
public enum FileType {
    UNCHANGED(' ', IndexState.UNCHANGED),
    ADDED('A', IndexState.ADDED),
    INTENT_TO_ADD('A', IndexState.INTENT_TO_ADD),
    MODIFIED('M', IndexState.MODIFIED),
    DELETED('D', IndexState.REMOVED),
    RENAMED('R', IndexState.ADDED),
    CONFLICT('U', IndexState.CONFLICT);

    private final char code;
    private final IndexState indexState;

    FileType(char code, IndexState indexState) {
        this.code = code;
        this.indexState = indexState;
    }

    /**
     * The letter git status --short shows in the index column.
     */
    public char getCode() {
        return code;
    }

    /**
     * The state the file list shows for the index.
     */
    @Nullable
    public IndexState getIndexState() {
        return indexState;
    }
}
