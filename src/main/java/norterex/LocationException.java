package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry has no location on disk.
 */
public class LocationException extends Exception {
	public LocationException(@NotNull String message) {
		super(message);
	}
}
