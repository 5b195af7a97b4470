package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a background step of a settings page reports that it failed.
 */
public class ProgressListener implements AuthPrompt {
	private final Consumer<String> onError;

	public ProgressListener(@NotNull Consumer<String> onError) {
		this.onError = onError;
	}

	public void error(@NotNull String message) {
		onError.accept(message);
	}

	@Nullable
	@Override
	public String ask(@NotNull Credentials credentials) {
		error("No token or password is set for the account.");
		return null;
	}
}
