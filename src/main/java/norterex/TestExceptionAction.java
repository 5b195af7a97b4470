package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Notifies of a test exception, then throws it, to try how unexpected errors are reported.
 */
class TestExceptionAction extends Command {
	@NotNull
	private final NotificationService testService;

	TestExceptionAction(@NotNull NotificationService testService) {
		this.testService = testService;
	}

	@Override
	protected void execute() {
		final IllegalStateException exception = new IllegalStateException("Test exception");
		testService.notify(NotificationLevel.WARNING, "Test Exception", String.valueOf(exception.getMessage()));
		throw exception;
	}
}
