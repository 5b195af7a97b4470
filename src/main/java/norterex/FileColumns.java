package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileColumns {
	private FileColumns() {
	}

	/**
	 * The working tree file of the item.
	 */
	@NotNull
	public static File resolve(@NotNull FileItem item, @NotNull PathResolver resolver) {
		return resolver.resolve(item.getPath()).toFile();
	}
}
