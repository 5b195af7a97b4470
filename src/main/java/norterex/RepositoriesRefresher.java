package norterex;

/**
 * Refreshes the repositories selected in a window.
 */
@FunctionalInterface
public interface RepositoriesRefresher {
	void refreshSelected();
}
