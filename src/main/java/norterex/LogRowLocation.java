package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a file of the Log's file list lies.
 */
public final class LogRowLocation {
	@NotNull
	private final UrlFactory path;

	private LogRowLocation(@NotNull UrlFactory path) {
		this.path = path;
	}

	@NotNull
	public static LogRowLocation of(@NotNull LogRow row, @NotNull ViewOptions options) {
		return new LogRowLocation(row.getRenamedPath());
	}

	/**
	 * The folder that holds the file; null for the repository root itself.
	 */
	@Nullable
	public UrlFactory getRelativeDirectory() {
		return path.getParent();
	}
}
