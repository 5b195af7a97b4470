package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Log knows about a row's node beyond its commit, null where there is nothing.
 */
public interface NodeInfoProvider {
	@Nullable
	LogRefInfo getInfo(@NotNull TableRow row);
}
