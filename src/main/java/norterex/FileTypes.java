package norterex;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file types the program knows, by the extension of their file names.
 */
public final class FileTypes {
	@NotNull
	private final Map<String, DiffColors> byExtension;

	public FileTypes(@NotNull Map<String, DiffColors> byExtension) {
		this.byExtension = byExtension;
	}

	/**
	 * The type of the file name's extension, compared without case; null if there is none.
	 */
	@Nullable
	public DiffColors find(@NotNull String fileName) {
		final int dot = fileName.lastIndexOf('.');
		return dot < 0 ? null : byExtension.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
	}
}
