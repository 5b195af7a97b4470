package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the status of an opened repository's files anew, as a task of its window's queue, so that the views
 * showing the files' status find it current.
 */
final class RepositoryStatusJob implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.log");

	@NotNull
	private final RepositoryNodeKey key;
	@NotNull
	private final TaskScheduler scheduler;
	@NotNull
	private final ClientFactory clientFactory;

	RepositoryStatusJob(@NotNull RepositoryNodeKey key, @NotNull TaskScheduler scheduler, @NotNull ClientFactory clientFactory) {
		this.key = key;
		this.scheduler = scheduler;
		this.clientFactory = clientFactory;
	}

	@Override
	public void run() {
		scheduler.schedule((clientFlags, protocolFlags) -> {
			try (RepoContext repo = clientFactory.createClientEnvironment(new RepoLocation(key.getPath()))) {
				StatusCaches.get(repo).refresh();
			} catch (GitException e) {
				LOG.warn("Reading the status of " + key.getPath() + " failed", e);
			}
			return null;
		});
	}
}
