package norterex;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings a task runs with.
 */
public class AppSettings implements OpenOptions {
	private final ConfigFactory gitExecutable;

	public AppSettings(@NotNull ConfigFactory gitExecutable) {
		this.gitExecutable = gitExecutable;
	}

	@NotNull
	public ConfigFactory getGitExecutable() {
		return gitExecutable;
	}

	/**
	 * The file system the repositories' files are read through.
	 */
	@NotNull
	public FileSystemHolder getFileSystemHolder() {
		return FileSystemHolder.DEFAULT;
	}

	@NotNull
	@Override
	public GitConfig toFlags() {
		return gitExecutable.toFlags();
	}

	/**
	 * The store the program's settings are kept in.
	 */
	@NotNull
	public PreferenceStore getStore() {
		return new PreferenceStore(Preferences.userRoot().node("norterex"));
	}
}
