package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the process factories of git executables.
 */
public final class ProcessFactories {
	private ProcessFactories() {
	}

	/**
	 * Processes that reach servers as the authenticator tells and stop with the monitor; a backend check runs
	 * them without interaction.
	 */
	@NotNull
	public static ProcessFactory create(boolean backendChecking, @NotNull Authenticator auth, @NotNull ProgressMonitor monitor) {
		return (directory, interactive, hiddenText) -> new ProcessHandle(directory, interactive && !backendChecking, hiddenText) {
			@Override
			public void configureEnv(@NotNull Map<String, String> environment) {
				super.configureEnv(environment);
				auth.configureEnv(environment);
			}

			@Override
			public boolean isCancelled() {
				return super.isCancelled() || monitor.isCancelled();
			}
		};
	}
}
