package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories the user has added.
 */
public interface Repositories {
	/**
	 * Whether both are the repository at the same directory.
	 */
	static boolean isSame(@NotNull Repository3 a, @NotNull Repository3 b) {
		return a.getDirectory().toAbsolutePath().normalize().equals(b.getDirectory().toAbsolutePath().normalize());
	}

	/**
	 * Whether both are the same repository, or both are none.
	 */
	static boolean same(@Nullable Repository3 a, @Nullable Repository3 b) {
		return a == null || b == null ? a == b : isSame(a, b);
	}

	@Nullable
	TreeEntry findByUrl(@NotNull UrlFactory url);
}
