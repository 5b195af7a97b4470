package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the commit model of each repository.
 */
public interface CommitModelStore {
	@Nullable
	CommitModel getCommitModel(@NotNull Repository3 repo);

	void setCommitModel(@NotNull Repository3 repo, @Nullable CommitModel commitModel);
}
