/*
 * Keeps the ids of the repositories opened in the Log window in a set and shows their count in the
 * STATUS_ID slot of the status bar. Opens and closes are tracked before start as well, but nothing
 * is shown until start runs; stop clears the slot. Because the ids are held in a set, an id opened
 * twice counts once.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's status-bar entry: how many repositories the window has open, shown while the window is open.
 */
final class StatusHandler implements ExtensionResolver {
	static final String STATUS_ID = "log.status.repositories";

	@NotNull
	private final StatusSource statusSource;
	@NotNull
	private final StatusBarBinding binding;
	@NotNull
	private final LogDispatcher dispatcher;
	@NotNull
	private final LogHandle commandLog;
	@NotNull
	private final ProgressMonitor monitor;
	private final Set<String> openModels = new LinkedHashSet<>();
	private boolean started;

	StatusHandler(@NotNull StatusSource statusSource, @NotNull StatusBarBinding binding, @NotNull LogDispatcher dispatcher,
	              @NotNull LogHandle commandLog, @NotNull ProgressMonitor monitor) {
		this.statusSource = statusSource;
		this.binding = binding;
		this.dispatcher = dispatcher;
		this.commandLog = commandLog;
		this.monitor = monitor;
	}

	void start() {
		this.started = true;
		update();
	}

	void stop() {
		this.started = false;
		// A null text clears the slot, so the count disappears while the handler is stopped.
		this.binding.show(STATUS_ID, null);
	}

	void onModelOpened(@NotNull String id) {
		this.openModels.add(id);
		update();
	}

	void onModelClosed(@NotNull String id) {
		this.openModels.remove(id);
		update();
	}

	private void update() {
		if (!this.started) {
			return;
		}
		final int count = this.openModels.size();
		// A count of 0 gives null and clears the slot, 1 gives "1 repository", and 3 gives "3
		// repositories".
		this.binding.show(STATUS_ID, count == 0 ? null : count == 1 ? "1 repository" : count + " repositories");
	}
}
