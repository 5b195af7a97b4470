package norterex;

/**
 * Refreshes the shown repository.
 */
public interface RefreshAction {
	void refresh();
}
