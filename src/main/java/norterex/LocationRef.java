package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path with the zero-based line in it that a location names, if it names one.
 */
final class LocationRef {
	@NotNull
	final String path;
	@Nullable
	final Integer line;

	LocationRef(@NotNull String path, @Nullable Integer line) {
		this.path = path;
		this.line = line;
	}
}
