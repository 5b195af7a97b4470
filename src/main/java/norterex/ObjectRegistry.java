package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The commits and the subtree cache of each repository, kept for the whole process so that every refresh of a
 * repository builds on what the ones before loaded.
 */
public final class ObjectRegistry {
	private static final ObjectRegistry INSTANCE = new ObjectRegistry();

	private final Map<Path, CommitSource> sources = new ConcurrentHashMap<>();
	private final Map<Path, SubtreeCache> caches = new ConcurrentHashMap<>();

	private ObjectRegistry() {
	}

	@NotNull
	public static ObjectRegistry get() {
		return INSTANCE;
	}

	@NotNull
	public CommitSource lookup(@NotNull Path commonDir) {
		return sources.computeIfAbsent(key(commonDir), dir -> new CommitSource(dir.toString()));
	}

	/**
	 * The subtree cache, which keeps its files in the repository's git directory.
	 */
	@NotNull
	public SubtreeCache lookupCache(@NotNull Path commonDir) {
		return caches.computeIfAbsent(key(commonDir), dir -> {
			final Path adminDir = GitRepository2.findAdminDir(dir);
			return new SubtreeCache(adminDir != null ? adminDir : dir);
		});
	}

	/**
	 * Drops every cached commit source and subtree cache; the next lookup reads the repository again.
	 */
	public void clear() {
		sources.clear();
		caches.clear();
	}

	@NotNull
	private static Path key(@NotNull Path dir) {
		return dir.toAbsolutePath().normalize();
	}
}
