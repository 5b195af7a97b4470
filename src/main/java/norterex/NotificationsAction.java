/*
 * Takes a snapshot of the notification log when run and shows it in one dialog. Each notification
 * is on its own line, newest first. The heading changes when nothing has been logged.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the latest notifications again.
 */
final class NotificationsAction extends Command {
	@NotNull
	private final NotificationLog notifications;
	@NotNull
	private final ProgressMonitor monitor;

	NotificationsAction(@NotNull NotificationLog notifications, @NotNull ProgressMonitor monitor) {
		this.notifications = notifications;
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		final List<String> recent = notifications.getRecent();
		MessageDialogs.show("notifications", "Notifications", recent.isEmpty() ? "No notifications so far" : "The latest notifications",
		                    String.join("\n", recent), false, monitor);
	}
}
