package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the Log graph for its refresh tasks: the commits to keep, how to refresh, whether to
 * filter, and what to select afterwards.
 */
public interface RefManager {
	void requestLoad(@NotNull Set commits, @NotNull RefreshMode mode, boolean filtered, @Nullable SelectionRequest selection,
	                 @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
