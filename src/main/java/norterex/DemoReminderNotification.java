package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reminds the user how long the evaluation of the program lasts.
 */
public final class DemoReminderNotification extends Notification {
	public DemoReminderNotification(@NotNull Notifier notifier, @NotNull String id, @Nullable String title, @NotNull String message, @NotNull NotificationLevel level,
	                                @Nullable String details, boolean closable, @NotNull LicenseChecker license, @NotNull Evaluation evaluation) {
		super(id, title, message, level, closable);
	}
}
