package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a file's content is not text.
 */
public class NoTextFileException extends Exception {
	@NotNull
	private final String details;

	public NoTextFileException(@NotNull String message, @NotNull String details) {
		super(message);
		this.details = details;
	}

	@NotNull
	public String getDetails() {
		return details;
	}
}
