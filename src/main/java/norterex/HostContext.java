package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the review service takes from the application: the licence, the formats, the main window and the settings.
 */
public interface HostContext extends DateFormatSource {
	@NotNull
	LicenseInfo getLicense();

	@NotNull
	WindowManager getWindowManager();

	@NotNull
	DateFormatSource getSettings();
}
