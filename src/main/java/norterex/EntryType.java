/*
 * Converts between JGit FileMode constants and a local enum of tree-entry kinds. Each kind keeps
 * its octal mode bits for printing. An unknown mode is logged and treated as a regular file.
 */
package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public enum EntryType {
	/**
	 * Octal literals matching git's mode bits; toString prints them back, for example 100644.
	 */
	REGULAR_FILE(0100644),
	EXECUTABLE_FILE(0100755),
	TREE(040000),
	/** A file format used by submodules, or actually, references of foreign repositories. */
	GITLINK(0160000),
	SYMLINK(0120000),
	MISSING(0);

	private static final Logger log = LoggerFactory.getLogger("norterex.core.filemode");

	@NotNull
	public static EntryType fromFileMode(@NotNull FileMode fileMode) {
		// Compares instances by identity, so only the JGit constants match; any other FileMode
		// falls through to the logged fallback.
		if (fileMode == FileMode.REGULAR_FILE) {
			return REGULAR_FILE;
		} else if (fileMode == FileMode.EXECUTABLE_FILE) {
			return EXECUTABLE_FILE;
		} else if (fileMode == FileMode.TREE) {
			return TREE;
		} else if (fileMode == FileMode.GITLINK) {
			return GITLINK;
		} else if (fileMode == FileMode.SYMLINK) {
			return SYMLINK;
		} else if (fileMode == FileMode.MISSING) {
			return MISSING;
		} else {
			final int bits = fileMode.getBits();
			log.error("Invalid file-mode bits '" + bits + "' encountered.");
			return REGULAR_FILE;
		}
	}

	@NotNull
	public static FileMode toFileMode(@NotNull EntryType fileMode) {
		if (fileMode == REGULAR_FILE) {
			return FileMode.REGULAR_FILE;
		} else if (fileMode == EXECUTABLE_FILE) {
			return FileMode.EXECUTABLE_FILE;
		} else if (fileMode == TREE) {
			return FileMode.TREE;
		} else if (fileMode == GITLINK) {
			return FileMode.GITLINK;
		} else if (fileMode == SYMLINK) {
			return FileMode.SYMLINK;
		} else if (fileMode == MISSING) {
			return FileMode.MISSING;
		}
		// Every enum constant returns above, so only a null argument gets here.
		throw new UncheckedException();
	}

	private final int bits;

	private EntryType(int bits) {
		this.bits = bits;
	}

	@Override
	public String toString() {
		// Prints octal without a leading zero, so TREE gives "40000".
		return Integer.toOctalString(bits);
	}
}
