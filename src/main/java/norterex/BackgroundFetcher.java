/*
 * The timer thread only puts a fetch job on the queue, and the job runs in the queue's thread. The
 * job fetches each checked open repository, collects the locations it fetched, and returns a
 * result that refreshes the tab once for each of them. close() cancels the timer and sets a flag
 * that fetchAll reads before each repository, so a run already under way stops at the next
 * repository.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * While open, fetches the remotes of the program's open repositories after each interval of the refresh settings,
 * in the tab's job queue, and then reloads the tab's Log of each fetched repository. Repositories whose
 * "norterex.updatecheck" is off or on demand are left out.
 */
final class BackgroundFetcher implements ClosableStream {
	private static final Logger log = LoggerFactory.getLogger("norterex.repository.fetch");

	@NotNull
	private final RepositorySet repositorySet;
	@NotNull
	private final TabHost tab;
	@NotNull
	private final JobQueue queue;
	/**
	 * A daemon timer, so it does not keep the JVM running. Once close() cancels it, it can't be
	 * scheduled again.
	 */
	private final Timer timer = new Timer("norterex-background-fetch", true);
	private volatile boolean closed;

	BackgroundFetcher(@NotNull RepositorySet repositorySet, @NotNull TabHost tab, @NotNull JobQueue queue) {
		this.repositorySet = repositorySet;
		this.tab = tab;
		this.queue = queue;
	}

	void start(@NotNull RefreshSettings settings) {
		// The first run also waits a full interval, and later runs are spaced by fixed delay. For
		// example, 300000 ms puts a job on the queue about every five minutes after start.
		final long interval = settings.getIntervalMillis();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				queue.submit(BackgroundFetcher.this::fetchAll, new TaskName("Background Fetch"));
			}
		}, interval, interval);
	}

	@Nullable
	private TaskResult fetchAll(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
		final List<Path> fetched = new ArrayList<>();
		for (RepositoryEntry entry : repositorySet.getOpenRepositories()) {
			if (isCancelled() || clientFlags.isCancelled()) {
				break;
			}
			final Path location = entry.getLocation();
			try {
				if (isChecked(location)) {
					new RepoCommandExecutor(location, ConfigFactory.getDefault()).fetch(false, false, Reporter.SILENT, clientFlags);
					fetched.add(location);
				}
			} catch (GitException e) {
				// A failure to read the config or to fetch skips only this repository; the loop
				// goes on with the next.
				log.warn("Background fetch failed in '" + location + "': " + e.getMessage());
			}
		}
		return monitor -> {
			// The tab may have closed while the fetches ran; then nothing is refreshed.
			if (tab.isDisposed()) {
				return;
			}
			for (Path location : fetched) {
				tab.refresh(true, Collections.singleton(RepoRule.ROOT), ReloadMode.DEFAULT, location);
			}
		};
	}

	private static boolean isChecked(@NotNull Path location) throws GitException {
		final String updateCheck = EffectiveConfig.open(location, Path.of(".git")).getValue(ConfigKey.UPDATE_CHECK);
		// An unset value counts as checked. Values are compared exactly, so "Off" or "NO" still
		// lets the repository be fetched.
		return updateCheck == null || !(updateCheck.equals("off") || updateCheck.equals("no") || updateCheck.equals("false")
				|| updateCheck.equals("on-demand") || updateCheck.equals("demand"));
	}

	@Override
	public boolean isCancelled() {
		return closed;
	}

	@Override
	public void close() {
		closed = true;
		timer.cancel();
	}
}
