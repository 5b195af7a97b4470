package norterex;

/**
 * The file browser of a window, from which the file commands take the files they act on.
 */
public interface FileBrowser {
}
