package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the window title with the licence the program runs under.
 */
final class AppTitle {
	private AppTitle() {
	}

	static void append(@NotNull AppInfo appInfo, @NotNull LicenseHolder licenseHolder, @NotNull StringBuilder title) {
		TitleDecorator.decorate(new LicenseState(licenseHolder.getLicense().isProfessional(), licenseHolder.getLicense().isEvaluation()), title);
	}
}
