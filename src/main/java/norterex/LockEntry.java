package norterex;

/**
 * A lock entry the server lists for a file.
 */
public interface LockEntry {
}
