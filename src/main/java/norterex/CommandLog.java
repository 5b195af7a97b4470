package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The steps a refresh of one repository takes, logged with the environment's git executable named.
 */
public final class CommandLog {
	private static final LogChannel LOG = LogChannels.get("norterex.model.commands");

	@NotNull
	private final Environment environment;

	public CommandLog(@NotNull Environment environment) {
		this.environment = environment;
	}

	public void add(@NotNull String entry) {
		LOG.debug(environment.getGitExecutable().getPath() + ": " + entry);
	}
}
