package norterex;

/**
 * The cache of the repositories the application opened.
 */
public interface RepoCache {
}
