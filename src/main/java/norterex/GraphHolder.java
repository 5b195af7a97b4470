package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the log graph a tab shows.
 */
public interface GraphHolder {
	@Nullable
	LogLoader getLogState();

	/**
	 * Makes ready to show a newly opened model.
	 */
	void prepare();

	void refresh();

	/**
	 * Shows the progress of reloading the repository's Log until the returned scope is closed.
	 */
	@NotNull
	ProgressScope startProgress(@NotNull Repository3 repository, @NotNull ClientFlags flags);

	@NotNull
	SelectionState captureSelection();

	/**
	 * Refreshes the graph in the background with the commits added, selecting what the selection asks for once it is loaded.
	 */
	void refreshWith(@NotNull RefreshMode mode, boolean reset, @Nullable SelectionRequest selection, @NotNull Set commits);

	/**
	 * Loads the graph again with the given extra commits, the Log's filter applied where filtered is set.
	 */
	void requestLoad(@NotNull Set commits, @NotNull RefreshMode mode, boolean filtered, @Nullable SelectionRequest selection,
	                 @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;

	/**
	 * Loads the graph of a loader the holder does not show, with the refs the shown graph reads and, where filtered
	 * is set, the Log's filter; returns once the loader holds the new graph.
	 */
	void loadModel(@NotNull LogLoader loader, @NotNull Set commits, boolean filtered, @NotNull ClientFlags clientFlags,
	               @NotNull ProtocolFlags protocolFlags) throws GitException;
}
