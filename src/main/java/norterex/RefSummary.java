package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a refresh of a repository model reached: how many submodules there are, how many were read, a failure, and the refs.
 */
public final class RefSummary {
	private final int total;
	private final int completed;
	@Nullable
	private final String error;
	@NotNull
	private final Summary summary;

	public RefSummary(int total, int completed, @Nullable String error, @NotNull Summary summary) {
		this.total = total;
		this.completed = completed;
		this.error = error;
		this.summary = summary;
	}

	public int getTotal() {
		return total;
	}

	public int getCompleted() {
		return completed;
	}

	@Nullable
	public String getError() {
		return error;
	}

	@NotNull
	public Summary getSummary() {
		return summary;
	}
}
