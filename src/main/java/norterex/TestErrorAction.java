package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a notification of an error, to try how notifications show.
 */
class TestErrorAction extends TestNotificationAction {
	TestErrorAction(@NotNull NotificationService testService) {
		super(testService, NotificationLevel.WARNING, "Test Error", "The test operation failed.");
	}
}
