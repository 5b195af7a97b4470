package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The repository entries the user can navigate to.
 */
public final class Navigator {
	private final List<RepositoryEntry> entries = new CopyOnWriteArrayList<>();

	public void add(@NotNull RepositoryEntry entry) {
		entries.add(entry);
	}

	@NotNull
	public List<RepositoryEntry> getEntries() {
		return List.copyOf(entries);
	}
}
