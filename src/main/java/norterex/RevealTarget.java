package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log graph table, the commit details and the reviews ask to bring a commit into the graph and select it.
 */
public interface RevealTarget extends RevealHandler, ActionQueue {
	void select(@NotNull CommitSelection selection);

	void select(@NotNull PendingChange change);
}
