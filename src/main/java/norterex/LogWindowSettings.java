package norterex;

/**
 * How the Log window is used.
 */
public class LogWindowSettings {
	private boolean mainWindow;

	public void setMainWindow(boolean mainWindow) {
		this.mainWindow = mainWindow;
	}
}
