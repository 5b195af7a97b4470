package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileNames {
	private FileNames() {
	}

	/**
	 * The part of the file name after its last dot; null if it has none or only a leading one (".gitignore").
	 */
	@Nullable
	public static String getExtension(@NotNull String fileName) {
		final int index = fileName.lastIndexOf('.');
		return index <= 0 || index == fileName.length() - 1 ? null : fileName.substring(index + 1);
	}
}
