package norterex;

/**
 * The file system the application's repositories lie on.
 */
public interface FileSystem {
}
