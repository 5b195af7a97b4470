package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads git's own configuration, which the keys name with a "git." prefix ("git.merge.log" is git's merge.log).
 */
public final class GitConfig implements RepoSettings {
	private static final String PREFIX = "git.";

	public static final GitConfig DEFAULT = new GitConfig();

	@NotNull
	private FS fs = FS.DETECTED;

	private GitConfig() {
	}

	@NotNull
	public static GitConfig of(@NotNull FS fs) {
		final GitConfig config = new GitConfig();
		config.fs = fs;
		return config;
	}

	/**
	 * The configuration a git executable reads: the user's under homeDir (where set), the system's from systemConfig (where known).
	 */
	@NotNull
	public static GitConfig of(@Nullable String homeDir, @Nullable Path systemConfig, boolean cygpath) {
		final FS fs = FS.DETECTED.newInstance();
		if (homeDir != null) {
			fs.setUserHome(new File(homeDir));
		}
		if (systemConfig != null) {
			fs.setGitSystemConfig(systemConfig.toFile());
		}
		return of(fs);
	}

	/**
	 * Lets JGit read the user's configuration from the same home folder as the git executable.
	 */
	public static void init() {
		final String home = new GitHomeProperty().getValue();
		if (!home.isEmpty()) {
			FS.DETECTED.setUserHome(new File(home));
		}
	}

	@NotNull
	public FS getFS() {
		return fs;
	}

	/**
	 * The home folder git reads the user's files from (~/.gitconfig, ~/.config/git); null where it is unknown.
	 */
	@Nullable
	public File getHomeDirectory() {
		return fs.userHome();
	}

	/**
	 * The value that the user's and the system's git configuration give the key; null where it is unset or can't be read.
	 */
	@Nullable
	public static String read(@NotNull String key, @NotNull ConfigFactory git) {
		final String name = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			final int exitCode = git.runGit(CommandLine.of("config", "--get", name), Path.of(EnvDefaults.USER_HOME), null, out, OutputStream.nullOutputStream(), InputStream.nullInputStream(), false, null, null, new ProgressMonitor());
			if (exitCode != 0) {
				return null;
			}
		} catch (GitException e) {
			return null;
		}
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	@NotNull
	@Override
	public GitConfig toFlags() {
		return this;
	}

	/**
	 * The value of a key such as "user.name" in the user's and the system's configuration; null where it is not set.
	 */
	@Nullable
	@Override
	public String getValue(@NotNull String key) {
		try {
			return new RepoConfig(GitRepository.readConfig(this)).getValue(key);
		}
		catch (ConfigException e) {
			return null;
		}
	}
}
