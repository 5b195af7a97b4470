package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab that reloads the Log of its repository models in the background.
 */
interface ModelRefresher extends TabHost {
	/**
	 * Reloads the model's Log for the paths; runs in a background task.
	 */
	void refreshModel(@NotNull ModelBranch target, @NotNull Collection paths, @NotNull ReloadMode mode,
	                  @Nullable SelectionRequest hint, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags)
			throws ExecutionException;
}
