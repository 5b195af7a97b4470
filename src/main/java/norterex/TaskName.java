package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name under which a background task reports its progress and failures.
 */
public class TaskName {
	private final String name;

	public TaskName(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * The help page the task's failures point to, if any.
	 */
	@Nullable
	public String getHelpLink() {
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
