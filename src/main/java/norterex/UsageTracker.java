package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Counts how often the user uses a feature.
 */
public interface UsageTracker {
	void track(@NotNull String feature);
}
