package norterex;

/**
 * Access to the files of the application's repositories.
 */
public interface FileSystemAccess {
}
