package norterex;

/**
 * Refreshes the repositories selected in a window.
 */
@FunctionalInterface
public interface RepositoriesRefresher extends ConsoleFactory {
	void refreshSelected();

	@Override
	default void refresh() {
		refreshSelected();
	}
}
