/*
 * Holds the four versions of a conflicted file (left, right, merged and base) as raw bytes, with
 * display titles for the left, right and merged versions. Each version's encoding is not stored
 * but is asked of the matching ResolvedFile on every call.
 */
package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The versions of a conflicted file with their titles and the encodings of the files they stand for.
 */
public final class ConflictSources {
	/**
	 * Left, right and base may be null, so callers must check before reading them; only the merged
	 * content is always present.
	 */
	@Nullable
	private final byte[] left;
	@NotNull
	private final String leftTitle;
	@Nullable
	private final byte[] right;
	@NotNull
	private final String rightTitle;
	@NotNull
	private final byte[] merged;
	@NotNull
	private final String mergedTitle;
	@Nullable
	private final byte[] base;
	@NotNull
	private final ResolvedFile leftFile;
	@NotNull
	private final ResolvedFile rightFile;
	@NotNull
	private final ResolvedFile mergedFile;
	@NotNull
	private final ResolvedFile baseFile;

	/**
	 * Stores the arrays as passed, without copying them, so later changes to a caller's array show
	 * through the getters.
	 */
	public ConflictSources(@Nullable byte[] left, @NotNull String leftTitle, @Nullable byte[] right, @NotNull String rightTitle, @NotNull byte[] merged, @NotNull String mergedTitle,
	                       @Nullable byte[] base, @NotNull ResolvedFile leftFile, @NotNull ResolvedFile rightFile, @NotNull ResolvedFile mergedFile, @NotNull ResolvedFile baseFile) {
		this.left = left;
		this.leftTitle = leftTitle;
		this.right = right;
		this.rightTitle = rightTitle;
		this.merged = merged;
		this.mergedTitle = mergedTitle;
		this.base = base;
		this.leftFile = leftFile;
		this.rightFile = rightFile;
		this.mergedFile = mergedFile;
		this.baseFile = baseFile;
	}

	@Nullable
	public byte[] getLeftContent() {
		return left;
	}

	@NotNull
	public Charset getLeftEncoding() {
		// Asks the ResolvedFile each time, so the answer follows whatever that object reports at
		// the moment of the call.
		return leftFile.getEncoding();
	}

	@NotNull
	public String getLeftTitle() {
		return leftTitle;
	}

	@Nullable
	public byte[] getRightContent() {
		return right;
	}

	@NotNull
	public Charset getRightEncoding() {
		return rightFile.getEncoding();
	}

	@NotNull
	public String getRightTitle() {
		return rightTitle;
	}

	@NotNull
	public byte[] getMergedContent() {
		return merged;
	}

	@NotNull
	public Charset getMergedEncoding() {
		return mergedFile.getEncoding();
	}

	@NotNull
	public String getMergedTitle() {
		return mergedTitle;
	}

	@Nullable
	public byte[] getBaseContent() {
		return base;
	}

	/**
	 * The base file is required even though the base content may be null, so an encoding is
	 * returned even when there is no base content.
	 */
	@NotNull
	public Charset getBaseEncoding() {
		return baseFile.getEncoding();
	}
}
