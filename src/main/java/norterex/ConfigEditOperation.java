/*
 * Finds the Git config file to edit, which is either the config in a repository's admin directory
 * or .gitconfig in the home directory, and opens it with ConfigFileEditor. When that path is not a
 * regular file, the returned result shows an error dialog instead. After a repository config is
 * edited, the handler is told which repository changed; edits to the global config notify nothing.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConfigEditOperation implements BackgroundOperation<RepositoryTarget> {

	/**
	 * Null selects the global config; otherwise its path locates the repository whose config is
	 * edited.
	 */
	private final RepoState config;
	private final Path gitDir;
	private final Preferences settings;
	private final RepositoryWindowHandler handler;

	protected ConfigEditOperation(@Nullable RepoState config,
								  Path gitDir,
								  Preferences settings,
								  RepositoryWindowHandler handler) {
		this.config = config;
		this.gitDir = gitDir;
		this.settings = settings;
		this.handler = handler;
	}

	@Override
	@Nullable
	public TaskResult run(@NotNull RepositoryTarget repository, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException {
		final Path configFile;

		if (config != null) {
			final Path adminDir = GitRepository2.resolveAdminDir(config.getPath());
			configFile = adminDir.resolve("config");
		}
		else {
			// HOME is read from a copy of the process environment after
			// GitExecutable.setupEnvironment has been given it, so any change that
			// setupEnvironment makes to HOME is used.
			final Map environment = new HashMap<>(System.getenv());
			GitExecutable.setupEnvironment(gitDir, environment);
			final String home = (String) environment.get("HOME");

			Path homeAsPath = null;
			if (home != null) {
				try {
					homeAsPath = Paths.get(home);
				}
				catch (InvalidPathException e) {
					LOG.error(e.getMessage());
				}
			}
			// Reached when HOME is unset or is not a valid path; EnvDefaults.USER_HOME is used
			// then.
			if (homeAsPath == null) {
				homeAsPath = Paths.get(EnvDefaults.USER_HOME);
			}
			configFile = homeAsPath.resolve(".gitconfig");
		}

		// A missing file, or a directory at that path, ends here without opening an editor.
		if (!Files.isRegularFile(configFile)) {
			return dialogMonitor -> MessageDialog.create("sgGitConfigEditConfigNotFound", "Edit Config",
					"The file " + PathUtils.toDisplayString(configFile) + " was not found.",
					"The file " + PathUtils.toDisplayString(configFile) + " could not be opened for editing.",
					false, dialogMonitor).show(MessageKind.ERROR);
		}

		Runnable windowCloser = () -> {
			// Edits of the global config notify nobody.
			if (config == null) {
				return;
			}
			handler.configEdited(config.getPath());
		};
		return new ConfigFileEditor(configFile, settings, windowCloser)
				.run(repository, clientFlags, protocolFlags, monitor);
	}
}
