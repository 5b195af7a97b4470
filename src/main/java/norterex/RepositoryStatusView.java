package norterex;

/**
 * Shows the status of the application's repositories.
 */
public interface RepositoryStatusView {
}
