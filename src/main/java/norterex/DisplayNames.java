package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DisplayNames {
	private DisplayNames() {
	}

	/**
	 * The name without control characters, with each run of white space made one blank and none at the ends.
	 */
	@NotNull
	public static String clean(@Nullable String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("\\p{Cntrl}", " ").replaceAll("\\s+", " ").strip();
	}
}
