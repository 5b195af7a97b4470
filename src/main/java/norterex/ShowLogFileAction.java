/*
 * Asks the log service for the log file's path and hands it to SWT's Program.launch. An error
 * dialog naming the path appears when the file is missing or not a regular file, or when launching
 * fails.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the application's log file with the program the system associates with it.
 */
class ShowLogFileAction extends Command {
	@NotNull
	private final LogService logService;
	@NotNull
	private final ProgressMonitor monitor;

	ShowLogFileAction(@NotNull LogService logService, @NotNull ProgressMonitor monitor) {
		this.logService = logService;
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		final Path file = logService.getLogFile();
		// The regular-file check comes first, so launch is not tried for a missing file or a
		// directory.
		if (!Files.isRegularFile(file) || !Program.launch(file.toString())) {
			MessageDialogs.showError("Show Log", "The log file can't be opened", file.toString(), monitor);
		}
	}
}
