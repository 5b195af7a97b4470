package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a renamed file came from, and how similar the two are in percent.
 */
public final class RenameInfo {
	private final String sourcePath;
	private final int similarity;

	public RenameInfo(@NotNull String sourcePath, int similarity) {
		this.sourcePath = sourcePath;
		this.similarity = similarity;
	}

	@NotNull
	public String getSourcePath() {
		return sourcePath;
	}

	public int getSimilarity() {
		return similarity;
	}
}
