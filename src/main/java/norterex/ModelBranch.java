package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository of an opened model (the root or a submodule) with its loaded log, its filters and its
 * pending refresh.
 */
public interface ModelBranch {
	@NotNull
	RepositoryNodeKey getKey();

	@NotNull
	ModelLocation getNode();

	@NotNull
	Model getModel();

	@NotNull
	LogLoader getLogState();

	@NotNull
	NodeCacheView getCacheView();

	@NotNull
	ModelFilter getFilter();

	@NotNull
	ChangeFilter getChangeFilter();

	/**
	 * Whether a refresh is pending (first, a Boolean) and the rules it was asked for (second, a Set).
	 */
	@NotNull
	Pair getRefreshState();

	/**
	 * Remembers a refresh for when the branch is shown again.
	 */
	void markDirty(boolean refresh, @NotNull Collection rules);

	void refresh(@NotNull Collection paths, @NotNull ModelFilter filter);

	void refresh(@NotNull Collection paths, @NotNull ModelFilter filter, @Nullable ProtocolFlags protocolFlags);

	/**
	 * The filter by files of this branch's Log; null where all commits are shown.
	 */
	@Nullable
	CommitPathFilter getPathFilter();

	/**
	 * Limits this branch's Log to the commits changing one of the paths; all commits where empty.
	 */
	void setPathFilter(@NotNull List<String> paths);
}
