package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file whose hunks are saved or reverted, by its path in the working tree.
 */
public final class ApplyTarget {
	private final String path;

	public ApplyTarget(@NotNull String path) {
		this.path = path;
	}

	@NotNull
	public String getPath() {
		return path;
	}
}
