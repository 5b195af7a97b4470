/*
 * Collects submodule paths by reading each repository's .gitmodules through SubmoduleSet. When
 * nested is set, it also descends into every submodule whose directory holds a .git entry. Child
 * results are joined onto their parent's path, so every path is relative to the top working tree.
 * The LinkedHashSet keeps the order of discovery and drops duplicates.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The submodule paths a repository's .gitmodules declares.
 */
public final class SubmoduleScanner {
	private final Set<UrlFactory> paths;

	private SubmoduleScanner(@NotNull Set<UrlFactory> paths) {
		this.paths = paths;
	}

	/**
	 * Reads the declared paths; with nested those the checked-out submodules declare too.
	 */
	@NotNull
	public static SubmoduleScanner scan(@NotNull SubmoduleConfig config, boolean nested, @NotNull ConfigFactory environment) throws GitException {
		return new SubmoduleScanner(collect(config.getWorkingDir(), nested, environment));
	}

	@NotNull
	public Set<UrlFactory> getPaths() {
		return paths;
	}

	@NotNull
	private static Set<UrlFactory> collect(@NotNull Path workingDir, boolean nested, @NotNull ConfigFactory environment) throws GitException {
		final Set<UrlFactory> result = new LinkedHashSet<>();
		// Each level opens its own context and closes it when its loop ends, including the
		// recursive levels.
		try (RepoContext context = new RepoContext(new RepoRef(workingDir), environment)) {
			for (UrlFactory path : SubmoduleSet.of(context).getSubmodules()) {
				result.add(path);
				final Path directory = UrlFactory.resolve(workingDir, path);
				// Uninitialized submodules, which have no .git, contribute only their own path.
				if (nested && Files.exists(directory.resolve(".git"))) {
					for (UrlFactory child : collect(directory, true, environment)) {
						// Child paths are relative to the submodule, so they are resolved against
						// its path before being added.
						result.add(path.resolve(child));
					}
				}
			}
		}
		return result;
	}
}
