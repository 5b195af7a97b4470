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

	@Nullable
	TreeEntry findByUrl(@NotNull UrlFactory url);
}
