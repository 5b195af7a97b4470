package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a window's review service takes from the application: the licence, the display preferences with their
 * date formats, and the window its dialogs belong to.
 */
final class ReviewHostContext implements HostContext {
	private final LicenseInfo license;
	private final DateFormatSource settings;
	private final DialogParent window;

	ReviewHostContext(@NotNull LicenseInfo license, @NotNull DateFormatSource settings, @NotNull DialogParent window) {
		this.license = license;
		this.settings = settings;
		this.window = window;
	}

	@Override
	@NotNull
	public LicenseInfo getLicense() {
		return license;
	}

	@Override
	@NotNull
	public WindowManager getWindowManager() {
		return () -> window;
	}

	@Override
	@NotNull
	public DateFormatSource getSettings() {
		return settings;
	}

	@Override
	@NotNull
	public Formats getFormats() {
		return settings.getFormats();
	}
}
