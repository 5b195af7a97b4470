package norterex;

import org.jetbrains.annotations.Nullable;

public class GitException extends ExecutionException {
	@Nullable
	private String details;
	private boolean suggestion;

	public GitException(String message) {
		super(message);
	}

	public GitException(Throwable cause) {
		super(String.valueOf(cause), cause);
	}

	public GitException(String message, @Nullable String details) {
		super(message);
		this.details = details;
	}

	public GitException(String message, Throwable cause) {
		super(message, cause);
	}

	@Nullable
	public String getDetails() {
		return details;
	}

	/**
	 * Marks the details as advice on how to go on, rather than as a further description of the failure.
	 */
	public GitException withSuggestion() {
		suggestion = true;
		return this;
	}

	public boolean isSuggestion() {
		return suggestion;
	}
}
