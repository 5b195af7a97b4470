package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a file as of a commit, or in the working tree.
 */
public final class FileContent {
	@NotNull
	private final FileLocation location;

	public FileContent(@NotNull FileLocation location) {
		this.location = location;
	}

	@NotNull
	public FileLocation getLocation() {
		return location;
	}
}
