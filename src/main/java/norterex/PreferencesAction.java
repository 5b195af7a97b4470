/*
 * A command that opens the preferences dialog through a new handler, passing it the progress
 * monitor given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences dialog.
 */
final class PreferencesAction extends Command {
	@NotNull
	private final ProgressMonitor monitor;

	PreferencesAction(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void execute() {
		new OpenPreferencesHandler(monitor).onConfirm();
	}
}
