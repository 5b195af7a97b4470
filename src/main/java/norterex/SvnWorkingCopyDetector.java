package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class SvnWorkingCopyDetector {
	private SvnWorkingCopyDetector() {
	}

	/**
	 * Whether the directory lies in an SVN working copy: it or one of its parents holds a .svn directory.
	 */
	public static boolean isWorkingCopy(@NotNull Path directory) {
		for (Path dir = directory.toAbsolutePath(); dir != null; dir = dir.getParent()) {
			if (Files.isDirectory(dir.resolve(".svn"))) {
				return true;
			}
		}
		return false;
	}
}
