package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a repository with what changed there, such as a submodule whose working tree is to be scanned.
 */
public final class SubmoduleChange {
	private final UrlFactory path;
	private final ChangeKind kind;

	private SubmoduleChange(@NotNull UrlFactory path, @NotNull ChangeKind kind) {
		this.path = path;
		this.kind = kind;
	}

	@NotNull
	public static SubmoduleChange of(@NotNull UrlFactory path, @NotNull ChangeKind kind) {
		return new SubmoduleChange(path, kind);
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	@Override
	public String toString() {
		return kind + " " + path;
	}
}
