package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Provides the step the changes view runs once a staged or reverted file has no changes left.
 */
public interface FollowUpProvider {
	@Nullable
	Runnable get();
}
