package norterex;

/**
 * How far a status scan covers a directory.
 */
public enum PathState {
    /**
     * The directory itself, nothing below it.
     */
    NONE,
    /**
     * The directory and the files and folders directly in it.
     */
    FLAT,
    /**
     * The directory and everything below it.
     */
    RECURSIVE
}
