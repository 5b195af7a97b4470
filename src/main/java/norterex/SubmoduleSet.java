/*
 * Reads .gitmodules at the working-tree root with JGit's FileBasedConfig and collects the 'path'
 * value of each submodule section. A missing file yields an empty list, while a file that cannot
 * be read or parsed becomes a GitException. The context is kept with the list so callers such as
 * SubmoduleUpdater can reach its environment.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

/**
 * The submodules a repository's .gitmodules file registers.
 */
public final class SubmoduleSet {
	private final RepoContext context;
	private final List<UrlFactory> submodules;

	private SubmoduleSet(@NotNull RepoContext context, @NotNull List<UrlFactory> submodules) {
		this.context = context;
		this.submodules = submodules;
	}

	@NotNull
	public static SubmoduleSet of(@NotNull RepoContext context) throws GitException {
		final Path file = context.getRef().getLocation().resolve(".gitmodules");
		final List<UrlFactory> submodules = new ArrayList<>();
		// No regular file there means an empty result, not an error.
		if (Files.isRegularFile(file)) {
			final FileBasedConfig config = new FileBasedConfig(file.toFile(), FS.DETECTED);
			try {
				config.load();
			} catch (IOException | ConfigInvalidException e) {
				throw new GitException(e);
			}
			for (String name : config.getSubsections("submodule")) {
				final String path = config.getString("submodule", name, "path");
				// Sections without a 'path' key are skipped.
				if (path != null) {
					submodules.add(UrlFactory.of(path));
				}
			}
		}
		// Wrapped as unmodifiable, so callers of getSubmodules cannot change the shared list.
		return new SubmoduleSet(context, Collections.unmodifiableList(submodules));
	}

	@NotNull
	public RepoContext getContext() {
		return context;
	}

	@NotNull
	public List<UrlFactory> getSubmodules() {
		return submodules;
	}
}
