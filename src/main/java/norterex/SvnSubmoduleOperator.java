package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Registers SVN externals of a repository cloned from SVN in its .gitsvnextmodules.
 */
public final class SvnSubmoduleOperator extends RepositoryCommand {
	private final Path workingDir;

	public SvnSubmoduleOperator(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
		this.workingDir = workingDir;
	}

	/**
	 * Registers the SVN repository at path as an external owned by the folder owner.
	 */
	public void add(@NotNull UrlFactory owner, @NotNull UrlFactory path, @NotNull TaskProgress progress) throws GitException {
		setValue(path, "path", path.getPath(), progress);
		setValue(path, "owner", "/" + owner.getPath(), progress);
		reconfigure(path, progress);
	}

	/**
	 * Takes the external's URL over from the SVN repository at path.
	 */
	public void reconfigure(@NotNull UrlFactory path, @NotNull TaskProgress progress) throws GitException {
		final ConfigStore config = GitRepository2.getRepositoryConfig(new PathResolver(workingDir).resolve(path), GitConfig.DEFAULT);
		final String url = config.getString("svn-remote", "svn", "url");
		if (url == null) {
			throw new GitException("'" + path + "' is not cloned from an SVN repository.");
		}
		setValue(path, "url", url, progress);
	}

	private void setValue(@NotNull UrlFactory path, @NotNull String key, @NotNull String value, @NotNull TaskProgress progress) throws GitException {
		run(CommandLine.of("config", "-f", SvnExternalsConfig.FILE.getPath(), "submodule." + path.getPath() + "." + key, value), progress.getReporter());
	}
}
