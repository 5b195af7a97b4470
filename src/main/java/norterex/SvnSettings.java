package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The SVN side of a repository cloned from SVN: its working tree, where the SVN externals are kept.
 */
public final class SvnSettings {
	private final Path workingTree;

	private SvnSettings(@NotNull Path workingTree) {
		this.workingTree = workingTree;
	}

	@NotNull
	public static SvnSettings read(@NotNull GitRepository2 repository) {
		return new SvnSettings(repository.getDirectory());
	}

	@NotNull
	public Path getWorkingTree() {
		return workingTree;
	}
}
