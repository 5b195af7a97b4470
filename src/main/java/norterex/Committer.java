package norterex;

/**
 * Whoever saves the changes made in a file list's compare view.
 */
public interface Committer {
}
