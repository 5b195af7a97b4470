package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an external process that tells about the application in its environment and stops when its monitor is
 * cancelled.
 */
public final class MonitoredProcessRunner extends ProcessRunner {
	public MonitoredProcessRunner(@NotNull FacadeInfo facadeInfo, @NotNull ProgressMonitor monitor) {
		super(List.of(), new DaemonExecutor());
		setEnvironmentModifier(environment -> environment.putAll(facadeInfo.getEnvironment()));
		setCancelCheck(monitor::isCancelled);
	}
}
