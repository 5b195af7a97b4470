/*
 * Loads .gitsvnextmodules from the working tree with JGit's config parser. It lists one path for
 * every submodule section, falling back to the section name when the section has no 'path' key.
 * Read and parse errors become a GitException that names the file.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The SVN externals of a repository cloned from SVN, kept like .gitmodules in the working tree's .gitsvnextmodules.
 */
public final class SvnExternalsConfig {
	/**
	 * The same relative path is both resolved against the working tree in load and returned by
	 * getFile.
	 */
	public static final UrlFactory FILE = UrlFactory.of(".gitsvnextmodules");

	private final List<UrlFactory> submodules;

	private SvnExternalsConfig(@NotNull List<UrlFactory> submodules) {
		this.submodules = submodules;
	}

	@NotNull
	public static SvnExternalsConfig load(@NotNull SvnSettings settings, boolean recursive, @NotNull OpenOptions options) throws GitException {
		final FileBasedConfig config = new FileBasedConfig(new PathResolver(settings.getWorkingTree()).resolve(FILE).toFile(), FS.DETECTED);
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new GitException("Can't read " + FILE + ".", e);
		}
		final List<UrlFactory> submodules = new ArrayList<>();
		for (String name : config.getSubsections("submodule")) {
			final String path = config.getString("submodule", name, "path");
			// A section [submodule "ext"] without a 'path' key yields the path "ext".
			submodules.add(UrlFactory.of(path != null ? path : name));
		}
		return new SvnExternalsConfig(submodules);
	}

	@NotNull
	public List<UrlFactory> getSubmodules() {
		return submodules;
	}

	@NotNull
	public UrlFactory getFile() {
		return FILE;
	}
}
