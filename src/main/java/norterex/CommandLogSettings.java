package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the steps of the git commands the program runs are logged.
 */
public final class CommandLogSettings {
	private final CommandLog commandLog = new CommandLog(Environment.getInstance());

	@NotNull
	public CommandLog getCommandLog() {
		return commandLog;
	}
}
