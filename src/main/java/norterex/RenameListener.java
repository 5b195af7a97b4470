package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told about each rename found.
 */
public interface RenameListener {
	void renamed(@NotNull UrlFactory from, @NotNull UrlFactory to, int score);
}
