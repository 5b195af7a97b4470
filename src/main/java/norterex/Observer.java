package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a provider's pull-request state has changed.
 */
public interface Observer {
	void notifyChanged(@NotNull PullRequestCommentsProvider provider);
}
