package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The file status of each repository, as "git status" last gave it.
 */
public final class StatusCaches {
	private static final Map<RepoRef, Cache> CACHES = new ConcurrentHashMap<>();

	private StatusCaches() {
	}

	@NotNull
	public static Cache get(@NotNull RepoContext repo) {
		return CACHES.computeIfAbsent(repo.getRef(), ref -> new Cache(repo));
	}

	/**
	 * Drops all statuses, so each repository's is read anew.
	 */
	public static void clear() {
		CACHES.clear();
	}

	public static final class Cache {
		private final RepoContext repo;
		private volatile Map<String, String> statuses = Collections.emptyMap();

		Cache(@NotNull RepoContext repo) {
			this.repo = repo;
		}

		/**
		 * Reads the status of the files again.
		 */
		public void refresh() throws GitException {
			final Map<String, String> read = new LinkedHashMap<>();
			for (String entry : repo.getIndexUpdater().readStatus()) {
				if (entry.length() > 3) {
					read.put(entry.substring(3), entry.substring(0, 2));
				}
			}
			statuses = Collections.unmodifiableMap(read);
		}

		/**
		 * The two-letter "git status --porcelain" code of each changed file, by its path.
		 */
		@NotNull
		public Map<String, String> getStatuses() {
			return statuses;
		}
	}
}
