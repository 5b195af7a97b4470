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

	/**
	 * Whether the installation is one that an administrator set up for the users of a company.
	 */
	public boolean isEnterpriseSetup() {
		return new EnterpriseSetupProperty().getValue();
	}

	/**
	 * Whether the administrator turned the licence warnings off for the users of the installation.
	 */
	public boolean isWarningSuppressed() {
		return new LicenseWarningSuppressedProperty().getValue();
	}
}
