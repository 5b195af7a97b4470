package norterex;

import org.jetbrains.annotations.NotNull;

public final class Repos {
	private Repos() {
	}

	/**
	 * Whether both stand for the working tree at the same location.
	 */
	public static boolean sameRepository(@NotNull Repository3 a, @NotNull Repository3 b) {
		return a.getDirectory().toAbsolutePath().normalize().equals(b.getDirectory().toAbsolutePath().normalize());
	}
}
