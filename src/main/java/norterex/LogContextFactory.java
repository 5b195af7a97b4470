package norterex;

import java.text.DateFormat;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log's diff, compare and blame actions follow the files of its commits with: the session's caches, the
 * Files view's filter, the date format and settings, and where the window runs its tasks and reports their results.
 */
final class LogContextFactory implements LogFollower {
	@NotNull
	private final SessionCache sessions;
	@NotNull
	private final Predicate<String> fileFilter;
	@NotNull
	private final DateFormat dateFormat;
	@NotNull
	private final ConfigSettings config;
	@NotNull
	private final ProgressMonitor monitor;
	@NotNull
	private final TaskScheduler scheduler;
	@NotNull
	private final ClientFactory clientFactory;
	@NotNull
	private final Listener2 results;

	LogContextFactory(@NotNull SessionCache sessions, @NotNull Predicate<String> fileFilter, @NotNull DateFormat dateFormat,
	                  @NotNull ConfigSettings config, @NotNull ProgressMonitor monitor, @NotNull TaskScheduler scheduler,
	                  @NotNull ClientFactory clientFactory, @NotNull Listener2 results) {
		this.sessions = sessions;
		this.fileFilter = fileFilter;
		this.dateFormat = dateFormat;
		this.config = config;
		this.monitor = monitor;
		this.scheduler = scheduler;
		this.clientFactory = clientFactory;
		this.results = results;
	}
}
