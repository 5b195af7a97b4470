package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the events of the application's repositories: the repositories' states as the Log reads them, and the
 * nodes the Log's change filters are on.
 */
public interface EventLog extends RepositoryStateListener {
	/**
	 * Records the node a shown change filter is on, with the content the node has now.
	 */
	void record(@NotNull ChangeNode node);
}
