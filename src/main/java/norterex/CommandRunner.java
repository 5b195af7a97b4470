package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the git commands of one task for the application: where it reports, which executor it uses and what it
 * authenticates with.
 */
public final class CommandRunner {
	@NotNull
	private final HostAccessor host;
	@NotNull
	private final LoggerHolder logger;
	@NotNull
	private final Executor executor;
	@NotNull
	private final Listener2 results;
	@NotNull
	private final RunnerSettings settings;
	@NotNull
	private final Credentials credentials;
	@NotNull
	private final AppInfo appInfo;

	public CommandRunner(@NotNull HostAccessor host, @NotNull LoggerHolder logger, @NotNull Executor executor, @NotNull Listener2 results,
	                     @NotNull RunnerSettings settings, @NotNull Credentials credentials, @NotNull AppInfo appInfo) {
		this.host = host;
		this.logger = logger;
		this.executor = executor;
		this.results = results;
		this.settings = settings;
		this.credentials = credentials;
		this.appInfo = appInfo;
	}
}
