package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the git submodule commands of one repository.
 */
public final class SubmoduleOperator extends RepositoryCommand {
	public SubmoduleOperator(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	public void sync(@NotNull UrlFactory submodule, @NotNull TaskProgress progress) throws GitException {
		final CommandLine cmd = createSync();
		cmd.add("--", submodule.getPath());
		run(cmd, progress.getReporter());
	}

	public void syncAll(@NotNull TaskProgress progress) throws GitException {
		run(createSync(), progress.getReporter());
	}

	public void unregister(@NotNull UrlFactory submodule, @NotNull TaskProgress progress) throws GitException {
		run(CommandLine.of("submodule", "deinit", "--", submodule.getPath()), progress.getReporter());
	}

	/**
	 * Removes the submodule's working tree and its entries in the index and in .gitmodules.
	 */
	public void remove(@NotNull UrlFactory submodule, @NotNull TaskProgress progress) throws GitException {
		run(CommandLine.of("rm", "-q", "-f", "--", submodule.getPath()), progress.getReporter());
	}

	/**
	 * Registers the repository at submodule as a submodule cloned from url; the superproject's own config gets localUrl.
	 */
	public void addSubmodule(@NotNull UrlFactory submodule, @NotNull GitUrl url, @NotNull GitUrl localUrl, @NotNull TaskProgress progress) throws GitException {
		run(CommandLine.of("submodule", "add", "--", url.toString(), submodule.getPath()), progress.getReporter());
		run(CommandLine.of("config", "submodule." + submodule.getPath() + ".url", localUrl.toString()), progress.getReporter());
	}

	@NotNull
	private static CommandLine createSync() {
		final CommandLine cmd = CommandLine.of("submodule", "sync");
		if (SubmoduleSettings.recursiveSync().getValue()) {
			cmd.add("--recursive");
		}
		return cmd;
	}
}
