package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryUtil {
	private RepositoryUtil() {
	}

	/**
	 * Whether both stand for the same repository, by the repository's own equality (so as its hash code).
	 */
	public static boolean isSame(@NotNull Repository3 a, @NotNull Repository3 b) {
		return a == b || a.equals(b);
	}
}
