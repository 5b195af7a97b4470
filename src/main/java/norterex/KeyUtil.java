package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Compares the keys that identify a repository node.
 */
final class KeyUtil {
	private KeyUtil() {
	}

	static boolean matches(@Nullable Object key, @Nullable Object other) {
		return key != null && Objects.equals(key, other);
	}
}
