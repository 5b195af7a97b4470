package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for a secret that is not known yet.
 */
public interface AuthPrompt {
	/**
	 * The secret the user entered for the credentials, or null if the user cancelled.
	 */
	@Nullable
	String ask(@NotNull Credentials credentials);
}
