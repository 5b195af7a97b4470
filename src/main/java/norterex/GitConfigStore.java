package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's store of git settings.
 */
public interface GitConfigStore extends GitSettingsView {
	@NotNull
	RunnerSettings getRunnerSettings();
}
