package norterex;

/**
 * How a working-tree file differs from its index entry, as a status scan reads it.
 */
public interface CheckResult {
    /**
     * Whether the content could not be read, so the file can't be told unchanged.
     */
    boolean isDirty();

    boolean isModified();

    /**
     * Whether the content differs from the index.
     */
    boolean isIndexEverBinary();

    /**
     * Whether only line endings differ from the index.
     */
    boolean isIndexMdBinary();

    /**
     * Whether the executable bit differs from the index.
     */
    boolean isHeadEverBinary();

    /**
     * Whether the file's type (file, symbolic link, folder) differs from the index.
     */
    boolean isHeadMdBinary();

    boolean isEqualsOurs();

    boolean isEqualsTheirs();
}
