package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads remembered preference values.
 */
public interface PreferenceReader {
	boolean getBoolean(@NotNull String key, boolean def);
}
