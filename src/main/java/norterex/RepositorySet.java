package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories the program keeps in its list, and which of them were open in which window when it last ended.
 */
public final class RepositorySet extends RepositoryManager implements StatusSource {
	private static final String LAST_OPENED_KEY = "lastOpenedRepositories";

	private final ConfigNode config;
	@Nullable
	private Supplier<Collection<Set>> windows;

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
	 * The open repositories that the settings keep as open at the last end of the program.
	 */
	@NotNull
	public Set<RepositoryEntry> getLastOpenedRepositories() {
		final Set<RepositoryEntry> result = new LinkedHashSet<>();
		getLastOpenedWindows().forEach(result::addAll);
		return result;
	}

	/**
	 * The open repositories that the settings keep as open at the last end of the program, a set for each window
	 * they were in.
	 */
	@NotNull
	public List<Set<RepositoryEntry>> getLastOpenedWindows() {
		final List<Set<RepositoryEntry>> windows = new ArrayList<>();
		final List<String> stored = config.getStrings(LAST_OPENED_KEY);
		for (String ids : stored != null ? stored : List.<String>of()) {
			final Set<RepositoryEntry> window = new LinkedHashSet<>();
			for (String id : ids.split(",")) {
				getOpenRepositories().stream().filter(entry -> entry.getId().equals(id)).forEach(window::add);
			}
			if (!window.isEmpty()) {
				windows.add(window);
			}
		}
		return windows;
	}

	/**
	 * Where {@link #addLastOpened} finds the repositories each window shows.
	 */
	public void setWindows(@NotNull Supplier<Collection<Set>> windows) {
		this.windows = windows;
	}

	/**
	 * Keeps the repositories each window shows, the entries among them, as open at the end of the program.
	 */
	public void addLastOpened(@NotNull Set<RepositoryEntry> entries) {
		final List<String> ids = new ArrayList<>();
		for (Set window : windows != null ? windows.get() : List.of(entries)) {
			if (!window.isEmpty()) {
				ids.add(((Set<RepositoryEntry>) window).stream().map(RepositoryEntry::getId).collect(Collectors.joining(",")));
			}
		}
		config.setStrings(LAST_OPENED_KEY, ids);
	}
}
