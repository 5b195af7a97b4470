package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A query run against a commit net while it is locked.
 */
public interface CommitNetTask {
	@Nullable
	Object run(@NotNull CommitNetView view) throws GitException;
}
