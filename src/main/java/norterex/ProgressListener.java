package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Where a background step of a settings page reports that it failed.
 */
public class ProgressListener {
	private final Consumer<String> onError;

	public ProgressListener(@NotNull Consumer<String> onError) {
		this.onError = onError;
	}

	public void error(@NotNull String message) {
		onError.accept(message);
	}
}
