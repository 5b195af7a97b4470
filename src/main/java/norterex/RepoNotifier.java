package norterex;

/**
 * Tells the application's windows about changes of a repository.
 */
public interface RepoNotifier {
}
