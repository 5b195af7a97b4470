package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a notification of success, to try how notifications show.
 */
class TestSuccessAction extends TestNotificationAction {
	TestSuccessAction(@NotNull NotificationService testService) {
		super(testService, NotificationLevel.INFO, "Test Success", "The test operation succeeded.");
	}
}
