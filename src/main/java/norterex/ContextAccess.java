package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository host reaches through the application's context: the status of repositories, the background
 * tasks, the file system and the preferences.
 */
public interface ContextAccess {
	@NotNull
	StatusProvider getStatusProvider();

	@NotNull
	TaskRunner getTaskRunner();

	@NotNull
	FileSystem getFileSystem();

	@NotNull
	Preferences getSettingsProvider();

	@NotNull
	FileAccess getFileAccess();
}
