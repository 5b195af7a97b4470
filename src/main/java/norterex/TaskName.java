package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name under which a background task reports its progress and failures.
 */
public final class TaskName {
	private final String name;

	public TaskName(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
