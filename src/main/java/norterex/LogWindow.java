package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window, which the settings may make the main window.
 */
public class LogWindow extends RepositoriesWindow {
	private final LogWindowSettings settings;

	public LogWindow(@NotNull AppServices app) {
		this(app.getWindow(), new LogWindowSettings(app.getController().getSettings().getStartup()));
	}

	public LogWindow(@NotNull AppWindow application, @NotNull LogWindowSettings settings) {
		super(application, Target.log, "Log - " + Application.getName());
		this.settings = settings;
	}

	@NotNull
	public LogWindowSettings getSettings() {
		return settings;
	}
}
