package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commit a reference names among the known commits.
 */
public interface CommitResolver {
	@Nullable
	CommitId resolve(@NotNull CommitRef ref);
}
