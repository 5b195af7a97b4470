/*
 * Classifies a path as a symlink, a directory, a regular file, some other existing entry or
 * missing, without following links.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileKinds {
	private FileKinds() {
	}

	/**
	 * What is at the path, without following a symbolic link.
	 */
	@NotNull
	public static FileKind detect(@NotNull Path path) {
		// The link test comes first, so a link to a directory or a file is reported as SYMLINK
		// rather than as its target.
		if (Files.isSymbolicLink(path)) {
			return FileKind.SYMLINK;
		}
		if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
			return FileKind.DIR;
		}
		if (Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
			return FileKind.FILE;
		}
		return Files.exists(path, LinkOption.NOFOLLOW_LINKS) ? FileKind.SPECIAL : FileKind.MISSING;
	}
}
