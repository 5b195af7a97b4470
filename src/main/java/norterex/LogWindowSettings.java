package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the Log window is used: as the main window where the startup settings prefer it.
 */
public class LogWindowSettings {
	@NotNull
	private final StartupSettings startup;

	public LogWindowSettings(@NotNull StartupSettings startup) {
		this.startup = startup;
	}

	public void setMainWindow(boolean mainWindow) {
		startup.setPreferLogWindow(mainWindow);
	}
}
