package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a notification with a long message, to try how notifications wrap it.
 */
class TestMessageAction extends TestNotificationAction {
	TestMessageAction(@NotNull NotificationService testService) {
		super(testService, NotificationLevel.INFO, "Test Message", "This is a test message. ".repeat(8).trim());
	}
}
