package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The rules that the installation sets for all of its users.
 */
public final class AppPolicy {
	private static final AppPolicy INSTANCE = new AppPolicy();

	private AppPolicy() {
	}

	@NotNull
	public static AppPolicy getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether crash footprints must be sent, in which case the user can't turn them off.
	 */
	public boolean isCrashReportingRequired() {
		return new CrashReportsRequiredProperty().getValue();
	}
}
