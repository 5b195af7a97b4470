package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The submodules a repository's index registers.
 */
public final class SubmoduleCache {
	private final Path workingDir;
	private final ConfigFactory environment;

	public SubmoduleCache(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		this.workingDir = workingDir;
		this.environment = environment;
	}

	/**
	 * The submodule paths; with nested those of the checked-out submodules' own submodules too; with initializedOnly only
	 * the submodules that are checked out.
	 */
	@NotNull
	public List<UrlFactory> list(boolean nested, boolean initializedOnly, @NotNull ProtocolFlags flags) throws GitException {
		AuthException.check(flags);
		final List<UrlFactory> result = new ArrayList<>();
		for (UrlFactory path : new RepoCommandExecutor(workingDir, environment).listSubmodulePaths()) {
			final Path directory = UrlFactory.resolve(workingDir, path);
			final boolean initialized = Files.exists(directory.resolve(".git"));
			if (initializedOnly && !initialized) {
				continue;
			}
			result.add(path);
			if (nested && initialized) {
				for (UrlFactory child : new SubmoduleCache(directory, environment).list(true, initializedOnly, flags)) {
					result.add(path.resolve(child));
				}
			}
		}
		return result;
	}
}
