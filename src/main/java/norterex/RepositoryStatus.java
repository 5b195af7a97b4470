package norterex;

/**
 * The working-tree status a log view shows.
 */
public interface RepositoryStatus {
}
