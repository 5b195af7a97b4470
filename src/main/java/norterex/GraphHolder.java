package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the log graph a tab shows.
 */
public interface GraphHolder {
	@Nullable
	LogState getLogState();

	/**
	 * Makes ready to show a newly opened model.
	 */
	void prepare();

	void refresh();
}
