package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories the program keeps, by id, each at its working tree. Changes that belong
 * together run in {@link #modify(Supplier)}, so that no other change comes between them.
 */
public final class RepositoryStore {
	private final Map<String, StoredRepository> repositories = new LinkedHashMap<>();
	private final Set<String> lockedIds = new HashSet<>();

	public synchronized <T> T modify(@NotNull Supplier<T> change) {
		return change.get();
	}

	@NotNull
	public synchronized RepositoryEntry add(@NotNull Path location) {
		return put(UUID.randomUUID().toString(), location);
	}

	/**
	 * Adds the repository under the id that the lock keeps for it.
	 */
	@NotNull
	public synchronized RepositoryEntry add(@NotNull String id, @NotNull Path location, @NotNull RepositoryLock lock) {
		if (!lock.getId().equals(id) || !lockedIds.remove(id)) {
			throw new IllegalStateException("The id " + id + " is not locked for adding.");
		}
		return put(id, location);
	}

	@NotNull
	private StoredRepository put(@NotNull String id, @NotNull Path location) {
		final StoredRepository repository = new StoredRepository(id, location.toAbsolutePath().normalize());
		repositories.put(id, repository);
		return repository;
	}

	/**
	 * Keeps the repository's id for it, so that it can be added anew under the same id.
	 */
	@NotNull
	public synchronized RepositoryLock lock(@NotNull RepositoryRef repository) {
		lockedIds.add(repository.getId());
		return new RepositoryLock(repository.getId());
	}

	public synchronized void remove(@NotNull RepositoryEntry repository) {
		final StoredRepository stored = repositories.get(repository.getId());
		if (stored == repository) {
			repositories.remove(repository.getId());
			stored.markRemoved();
		}
	}

	@NotNull
	public synchronized Collection<RepositoryEntry> getEntries() {
		return new ArrayList<>(repositories.values());
	}

	@Nullable
	public synchronized RepositoryEntry findByPath(@NotNull Path location) {
		final Path normalized = location.toAbsolutePath().normalize();
		for (StoredRepository repository : repositories.values()) {
			if (repository.getLocation().equals(normalized)) {
				return repository;
			}
		}
		return null;
	}
}
