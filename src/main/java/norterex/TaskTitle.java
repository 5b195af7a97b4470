package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of a background task, with the help page its failures point to.
 */
public final class TaskTitle extends TaskName {
	@Nullable
	private final String helpLink;

	public TaskTitle(@NotNull String name) {
		this(name, null);
	}

	private TaskTitle(@NotNull String name, @Nullable String helpLink) {
		super(name);
		this.helpLink = helpLink;
	}

	@NotNull
	public TaskTitle withHelp(@NotNull String helpLink) {
		return new TaskTitle(getName(), helpLink);
	}

	@Nullable
	@Override
	public String getHelpLink() {
		return helpLink;
	}
}
