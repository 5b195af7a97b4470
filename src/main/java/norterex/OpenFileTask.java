/*
 * Checks before opening that the file exists, then hands back a result that opens it with the
 * system's associated program and runs the callback only when that launch succeeds.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a file with the program the system associates with it, then tells the callback.
 */
final class OpenFileTask {
	private final Path file;
	private final Runnable onOpened;

	OpenFileTask(@NotNull Path file, @NotNull RangeOptions ranges, @NotNull Runnable onOpened) {
		this.file = file;
		this.onOpened = onOpened;
	}

	@Nullable
	TaskResult run(@NotNull ClientFactory clientFactory, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor uiContext) throws GitException {
		// A cancelled request yields no result, so nothing is opened and the callback does not
		// run.
		if (clientFlags.isCancelled()) {
			return null;
		}
		if (!Files.exists(file)) {
			throw new GitException("'" + file + "' does not exist.");
		}
		// The launch waits inside the returned result, so the existence check runs now while the
		// opening happens wherever the caller runs the result.
		return monitor -> {
			if (!Program.launch(file.toString())) {
				MessageDialogs.showError("Open", "Open failed", "No program could open '" + file + "'.", uiContext);
				return;
			}
			onOpened.run();
		};
	}
}
