package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selects commits in the Log.
 */
public interface CommitSelector {
	@Nullable
	SelectionListener getSelectionListener();

	/**
	 * Selects the commits of the selection; the listener is told once they are selected.
	 */
	void select(@NotNull CommitSelection selection, boolean scrollOnly, @Nullable SelectionListener listener);
}
