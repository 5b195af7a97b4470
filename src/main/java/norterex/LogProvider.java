package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Hands out the Log's loaded working-tree and index state, if it has been loaded.
 */
public interface LogProvider {
	@Nullable
	LogData getLogData();
}
