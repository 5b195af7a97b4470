package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * How the git clients of a command host reach the user: whether they may ask for input, and the monitor that shows
 * their progress.
 */
public final class HostAccessor {
	@NotNull
	private final CommandHost host;
	private final boolean interactive;
	@NotNull
	private final ProgressMonitor monitor;

	public HostAccessor(@NotNull CommandHost host, boolean interactive, @NotNull ProgressMonitor monitor) {
		this.host = host;
		this.interactive = interactive;
		this.monitor = monitor;
	}

	/**
	 * The environment every git client of the host starts with: git never asks on a terminal, and credential helpers
	 * ask the user only where the host may.
	 */
	@NotNull
	public Map<String, String> createClientEnvironmentGlobals() {
		final Map<String, String> environment = new HashMap<>();
		environment.put("GIT_TERMINAL_PROMPT", "0");
		environment.put("GCM_INTERACTIVE", interactive ? "auto" : "never");
		return environment;
	}
}
