/*
 * Maps each supported git tree-entry mode to its JGit FileMode, and maps a FileMode back through
 * of.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * The mode of a git tree entry.
 */
public enum FileMode2 {
	TREE(FileMode.TREE),
	FILE(FileMode.REGULAR_FILE),
	EXECUTABLE_FILE(FileMode.EXECUTABLE_FILE),
	SYMLINK(FileMode.SYMLINK),
	GITLINK(FileMode.GITLINK);

	@NotNull
	private final FileMode mode;

	FileMode2(@NotNull FileMode mode) {
		this.mode = mode;
	}

	public boolean isFile() {
		return this == FILE || this == EXECUTABLE_FILE;
	}

	public boolean isTree() {
		return this == TREE;
	}

	@NotNull
	public FileMode toFileMode() {
		return mode;
	}

	/**
	 * Matches by mode bits, so a JGit mode with no constant here, such as MISSING, throws
	 * IllegalArgumentException.
	 */
	@NotNull
	public static FileMode2 of(@NotNull FileMode mode) {
		for (FileMode2 value : values()) {
			if (value.mode.equals(mode.getBits())) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unsupported file mode " + mode);
	}
}
