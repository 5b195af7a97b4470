package norterex;

/**
 * The state of a file in the index.
 */
public enum IndexMode {
}
