package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Carries the settings of the Log to the views that show it.
 */
public interface EventBus {
	@NotNull
	LogSortMode getLogConfig();
}
