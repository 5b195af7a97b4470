package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a Log graph view gets the graph it draws: the loader of the repository shown and the state
 * of the graph's refs; both are null while no repository is shown.
 */
public interface GraphSource {
	@Nullable
	LogLoader getNodeCache();

	@Nullable
	LogRefSelection getGraphState();

	/**
	 * The change filter of the model branch whose graph is shown; null where it has none.
	 */
	@Nullable
	ChangeFilter getChangeFilter();

	/**
	 * The filter by files of the model branch whose graph is shown; null where it has none.
	 */
	@Nullable
	CommitPathFilter getPathFilter();
}
