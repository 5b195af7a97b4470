package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user about something that happened, at the level of its urgency.
 */
public interface NotificationService {
	void notify(@NotNull NotificationLevel level, @NotNull String title, @NotNull String message);
}
