package norterex;

/**
 * A window that finds the repository models of the elements it shows.
 */
public interface RepositoryLocator {
}
