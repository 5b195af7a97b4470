/*
 * A command that logs the memory in use, in bytes, at info level to the norterex.debug logger. It
 * then shows an information dialog with the id debugLog, whose detail is the path of the log
 * service's log file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the memory in use to the log and tells the user which file that is.
 */
class DebugLogAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@NotNull
	private final LogService logService;
	@NotNull
	private final MemoryInfo memoryInfo;
	@NotNull
	private final ProgressMonitor monitor;

	DebugLogAction(@NotNull LogService logService, @NotNull MemoryInfo memoryInfo, @NotNull ProgressMonitor monitor) {
		this.logService = logService;
		this.memoryInfo = memoryInfo;
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		// The value is logged as a raw byte count with no unit conversion; 1048576 appears as
		// "1048576 bytes".
		LOG.info("Memory used: " + memoryInfo.getUsedMemory() + " bytes");
		MessageDialogs.showInformation("debugLog", "Debug Log", "The memory in use was written to the log", logService.getLogFile().toString(), false, monitor);
	}
}
