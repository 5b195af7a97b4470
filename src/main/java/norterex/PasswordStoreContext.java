package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told once a password has been stored.
 */
public interface PasswordStoreContext {
	void passwordStored(@NotNull String key);
}
