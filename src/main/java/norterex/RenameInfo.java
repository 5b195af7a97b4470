package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a renamed file came from, and how similar the two are in percent.
 */
public final class RenameInfo {
	private final String sourcePath;
	@Nullable
	private final String targetPath;
	private final int similarity;
	private final boolean source;

	public RenameInfo(@NotNull String sourcePath, int similarity) {
		this(sourcePath, null, similarity, false);
	}

	/**
	 * A rename as the file on one of its sides sees it: 'source' for the file that was renamed, else for the file it was renamed to.
	 */
	public RenameInfo(@NotNull String sourcePath, @Nullable String targetPath, int similarity, boolean source) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.similarity = similarity;
		this.source = source;
	}

	public boolean isSource() {
		return source;
	}

	@NotNull
	public String getSourcePath() {
		return sourcePath;
	}

	/**
	 * The file on the rename's other side: the target for the source, else the source.
	 */
	@NotNull
	public File getOtherFile() {
		return new File(source && targetPath != null ? targetPath : sourcePath);
	}

	public int getSimilarity() {
		return similarity;
	}

	/**
	 * Whether the file stays where it was, so that its earlier versions are found under its own path.
	 */
	public boolean isTrivial() {
		return sourcePath.equals(targetPath);
	}
}
