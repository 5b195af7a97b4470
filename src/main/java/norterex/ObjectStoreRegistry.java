/*
 * Keeps one object store per absolute, normalized git directory in a process-wide singleton, so
 * different spellings of the same path share one store.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps one object store per git directory, opened the first time it is asked for.
 */
public final class ObjectStoreRegistry {
	private static final ObjectStoreRegistry INSTANCE = new ObjectStoreRegistry();

	private final Map<Path, ObjectStore> stores = new HashMap<>();

	private ObjectStoreRegistry() {
	}

	@NotNull
	public static ObjectStoreRegistry getInstance() {
		return INSTANCE;
	}

	@NotNull
	public synchronized ObjectStore open(@NotNull Path gitDir) throws GitException {
		// Normalizing makes "repo/.git" and "repo/./.git" one key. A failed open throws before
		// anything is stored, so the next call tries again. The map is a plain HashMap, which is
		// why open is synchronized.
		final Path key = gitDir.toAbsolutePath().normalize();
		ObjectStore store = stores.get(key);
		if (store == null) {
			store = new ObjectStore(key, GitRepository.openGitDir(key, GitConfig.DEFAULT));
			stores.put(key, store);
		}
		return store;
	}
}
