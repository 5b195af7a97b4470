package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded commit net of a repository.
 */
public interface CommitNetProvider {
	@Nullable
	CommitNet getCommitNet(@NotNull Repository3 repo);
}
