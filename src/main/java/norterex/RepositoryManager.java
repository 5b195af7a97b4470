package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories opened in the application: finds the kept repository of a working tree, adds those not kept yet.
 */
public class RepositoryManager extends RepositoryRegistry {
	@NotNull
	protected final RepositoryStore store;
	private final Map<Path, OpenedRepositoryInfo> opened = new HashMap<>();

	public RepositoryManager(@NotNull RepositoryStore store) {
		this.store = store;
	}

	@Nullable
	public RepositoryEntry findRepository(@NotNull Path directory) {
		return store.findByPath(directory);
	}

	/**
	 * The directories of all repositories the store knows, also those taken out of the list.
	 */
	@NotNull
	public Set<Path> getKnownPaths() {
		final Set<Path> paths = new LinkedHashSet<>();
		for (RepositoryEntry entry : store.getEntries()) {
			paths.add(entry.getPath());
		}
		return paths;
	}

	@NotNull
	public RepositoryEntry openRepository(@NotNull Path directory, @Nullable RepositoryProperties repoProps) {
		return store.modify(() -> {
			final RepositoryEntry known = store.findByPath(directory);
			return known != null ? known : store.add(directory);
		});
	}

	@NotNull
	public RepositoryEntry openRepository(@NotNull Path directory, @NotNull OpenOptions options, @Nullable RepositoryProperties repoProps) {
		return openRepository(GitRepository2.getWorkingTreeRoot(directory, options.toFlags()), repoProps);
	}

	public <T> T runLocked(@NotNull Supplier<T> action) {
		return store.modify(action);
	}

	@NotNull
	public RepositoryProperties createProperties(@NotNull Path path, @Nullable RepositoryHolder holder) {
		return new RepositoryProperties(path, holder);
	}

	/**
	 * What the windows keep of the opened repository of that key, kept from its first use on.
	 */
	@NotNull
	public synchronized OpenedRepositoryInfo getRepository(@NotNull RepositoryNodeKey key) {
		return opened.computeIfAbsent(key.getPath(), path -> new OpenedRepositoryInfo(new OpenedRepositoryState(findRepository(path))));
	}
}
