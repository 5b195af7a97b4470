package norterex;

/**
 * What a repository window's background operations run on.
 */
public interface RepositoryTarget {
}
