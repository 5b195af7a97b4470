package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * How the Log window is used (as the main window where the startup settings prefer it), how it shows dates and how
 * often it checks the remotes.
 */
public class LogWindowSettings {
	@NotNull
	private final StartupSettings startup;
	private final RefreshSettings refreshSettings = new RefreshSettings();

	public LogWindowSettings(@NotNull StartupSettings startup) {
		this.startup = startup;
	}

	public void setMainWindow(boolean mainWindow) {
		startup.setPreferLogWindow(mainWindow);
	}

	/**
	 * The format of the Log's dates and times; a new one each time, since a format must not be shared between threads.
	 */
	@NotNull
	public DateFormat getDateFormat() {
		return DateFormat.getDateTimeInstance();
	}

	@NotNull
	public RefreshSettings getRefreshSettings() {
		return refreshSettings;
	}
}
