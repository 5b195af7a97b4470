package norterex;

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
}
