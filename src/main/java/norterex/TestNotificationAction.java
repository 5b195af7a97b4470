/*
 * Sends one fixed notification through the given service each time the command runs. Subclasses
 * only pass the level, title and message to the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a test notification, to try how notifications show.
 */
abstract class TestNotificationAction extends Command {
	@NotNull
	private final NotificationService testService;
	@NotNull
	private final NotificationLevel level;
	@NotNull
	private final String title;
	@NotNull
	private final String message;

	protected TestNotificationAction(@NotNull NotificationService testService, @NotNull NotificationLevel level, @NotNull String title, @NotNull String message) {
		this.testService = testService;
		this.level = level;
		this.title = title;
		this.message = message;
	}

	/**
	 * Nothing is remembered between runs, so each run sends the same notification again.
	 */
	@Override
	protected void execute() {
		testService.notify(level, title, message);
	}
}
