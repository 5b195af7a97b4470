package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories the program keeps in its list, and which of them were open when it last ended.
 */
public final class RepositorySet extends RepositoryManager implements StatusSource {
	private static final String LAST_OPENED_KEY = "lastOpenedRepositories";

	private final ConfigNode config;

	public RepositorySet(@NotNull RepositoryStore store, @NotNull ConfigNode config) {
		super(store);
		this.config = config;
	}

	/**
	 * The repositories of the list that have not been taken out of it.
	 */
	@NotNull
	public Set<RepositoryEntry> getOpenRepositories() {
		final Set<RepositoryEntry> result = new LinkedHashSet<>();
		for (RepositoryEntry entry : store.getEntries()) {
			if (!entry.isRemoved()) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * The open repositories whose ids the settings keep as open at the last end of the program.
	 */
	@NotNull
	public Set<RepositoryEntry> getLastOpenedRepositories() {
		final List<String> ids = config.getStrings(LAST_OPENED_KEY);
		final Set<RepositoryEntry> result = new LinkedHashSet<>();
		if (ids == null) {
			return result;
		}
		for (RepositoryEntry entry : getOpenRepositories()) {
			if (ids.contains(entry.getId())) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Adds the entries to those kept as open at the end of the program.
	 */
	public void addLastOpened(@NotNull Set<RepositoryEntry> entries) {
		final List<String> ids = new ArrayList<>();
		final List<String> stored = config.getStrings(LAST_OPENED_KEY);
		if (stored != null) {
			ids.addAll(stored);
		}
		for (RepositoryEntry entry : entries) {
			if (!ids.contains(entry.getId())) {
				ids.add(entry.getId());
			}
		}
		config.setStrings(LAST_OPENED_KEY, ids);
	}
}
