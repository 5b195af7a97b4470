package norterex;

/**
 * Refreshes the shown repository.
 */
public interface RefreshAction extends ConsoleFactory {
}
