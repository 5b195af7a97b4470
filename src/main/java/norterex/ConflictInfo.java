package norterex;

import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The versions of a conflicted file: ours (index stage 2), theirs (stage 3), the merge base (stage 1)
 * and the working-tree file with git's conflict markers.
 */
public final class ConflictInfo {
	@NotNull
	private final RepoRef file;
	@Nullable
	private final byte[] left;
	@Nullable
	private final byte[] right;
	@NotNull
	private final byte[] merged;
	@Nullable
	private final byte[] base;

	private ConflictInfo(@NotNull RepoRef file, @Nullable byte[] left, @Nullable byte[] right, @NotNull byte[] merged, @Nullable byte[] base) {
		this.file = file;
		this.left = left;
		this.right = right;
		this.merged = merged;
		this.base = base;
	}

	/**
	 * Reads the stages with git cat-file; a stage the conflict lacks (an added or deleted side) stays null.
	 */
	@NotNull
	public static ConflictInfo read(@NotNull RepositoryAccess access, @NotNull RepoRef file) throws GitException {
		try {
			return new ConflictInfo(file, readStage(access, file, 2), readStage(access, file, 3), Files.readAllBytes(file.getPath()), readStage(access, file, 1));
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}

	@Nullable
	private static byte[] readStage(@NotNull RepositoryAccess access, @NotNull RepoRef file, int stage) {
		try {
			return access.readBlob(":" + stage + ":" + file.getRelativePath());
		}
		catch (GitException e) {
			return null;
		}
	}

	@NotNull
	public RepoRef getFile() {
		return file;
	}

	@Nullable
	public byte[] getLeft() {
		return left;
	}

	@NotNull
	public String getLeftInfo() {
		return "Local (ours)";
	}

	@Nullable
	public byte[] getRight() {
		return right;
	}

	@NotNull
	public String getRightInfo() {
		return "Remote (theirs)";
	}

	@NotNull
	public byte[] getMerged() {
		return merged;
	}

	@NotNull
	public String getMergedInfo() {
		return "Merged (" + file.getName() + ")";
	}

	@Nullable
	public byte[] getBase() {
		return base;
	}
}
