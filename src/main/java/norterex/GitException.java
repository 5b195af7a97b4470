package norterex;

import org.jetbrains.annotations.Nullable;

public class GitException extends ExecutionException {
	@Nullable
	private String details;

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
}
