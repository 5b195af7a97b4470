package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the window title of an evaluation copy.
 */
final class AppTitle {
	private AppTitle() {
	}

	static void append(@NotNull AppInfo appInfo, @NotNull LicenseHolder licenseHolder, @NotNull StringBuilder title) {
		if (licenseHolder.getLicense().isEvaluation()) {
			title.append(" (Evaluation)");
		}
	}
}
