package norterex;

import org.jetbrains.annotations.NotNull;

public class LogWindow {
	private final LogWindowSettings settings;

	public LogWindow(@NotNull LogWindowSettings settings) {
		this.settings = settings;
	}

	@NotNull
	public LogWindowSettings getSettings() {
		return settings;
	}
}
