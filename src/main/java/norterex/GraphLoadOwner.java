package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the loads and refreshes of a Log graph need of the view that runs them: its loader, the open loads it
 * shows as progress, and applying what the loader built.
 */
public interface GraphLoadOwner extends Scheduler {
	@Nullable
	LogLoader getNodeCache();

	@NotNull
	ClientProvider getClientProvider();

	/**
	 * Applies the loader's current graph and selects what the request asks for once it is there.
	 */
	@Nullable
	LogResult loadSnapshot(@Nullable LogRevealRequest request, boolean force, boolean silentAfter);

	void removeRequest(@NotNull RefHolder holder);

	void updateProgress();

	/**
	 * Whether the node stands for a commit not read yet of a graph that is still loading.
	 */
	boolean hasPendingCommit(@Nullable GraphNode node);

	/**
	 * The reveal request that selects what the selection request names, null for none.
	 */
	@Nullable
	LogRevealRequest toSelection(@Nullable SelectionRequest selection);
}
