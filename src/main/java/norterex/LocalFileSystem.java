package norterex;

/**
 * The local file system, through which the application reaches the files of its repositories.
 */
public interface LocalFileSystem extends FileSystemAccess, FileSystem, FileAccess {
}
