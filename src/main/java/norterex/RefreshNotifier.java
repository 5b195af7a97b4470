package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its listeners when what they show has to be refreshed.
 */
public interface RefreshNotifier {
	void addListener(@NotNull Runnable listener);
}
