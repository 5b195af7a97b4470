package norterex;

/**
 * The hold a refresh has on a repository while it prepares it.
 */
public interface RepositoryLease {
}
