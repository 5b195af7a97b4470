package norterex;

/**
 * Reads and writes the files of the application's repositories.
 */
public interface FileAccess {
}
