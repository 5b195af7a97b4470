package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the log model of each repository.
 */
public interface LogModelStore {
	@Nullable
	LogModel getLogModel(@NotNull Repository3 repo);

	void setLogModel(@NotNull Repository3 repo, @Nullable LogModel logModel);
}
