package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A working tree a change notification names: its directory, the root repository it belongs to, and what changed.
 */
public final class RepoPath {
	@NotNull
	private final Path rootPath;
	@NotNull
	private final Path path;
	@NotNull
	private final ChangeKind change;

	public RepoPath(@NotNull Path rootPath, @NotNull Path path, @NotNull ChangeKind change) {
		this.rootPath = rootPath;
		this.path = path;
		this.change = change;
	}

	@NotNull
	public Path getRootPath() {
		return rootPath;
	}

	@NotNull
	public Path getPath() {
		return path;
	}

	@NotNull
	public ChangeKind getChange() {
		return change;
	}
}
