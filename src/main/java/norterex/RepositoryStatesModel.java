/*
 * Keeps the snapshot last read for each overview entry and the state data for each entry's subject
 * path. Every method holds the object's lock, so put updates both maps as one step for readers.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories of the overview with the state and snapshot last read for each.
 */
public final class RepositoryStatesModel {
	/**
	 * The LinkedHashMap keeps entries in the order they were first put, which getEntries returns;
	 * putting an entry again keeps its place. A snapshot may be null.
	 */
	private final Map<RepositoryEntry, RepositorySnapshot> snapshots = new LinkedHashMap<>();
	/**
	 * Keyed by path, so two entries with the same subject share one state, and the later put wins.
	 */
	private final Map<Path, RepositoryStateData> states = new HashMap<>();

	public synchronized void put(@NotNull RepositoryEntry entry, @NotNull RepositoryStateData state, @Nullable RepositorySnapshot snapshot) {
		snapshots.put(entry, snapshot);
		states.put(entry.getSubject(), state);
	}

	@NotNull
	public synchronized Collection<RepositoryEntry> getEntries() {
		// Returned as a copy, so a caller can iterate it while another thread puts.
		return new ArrayList<>(snapshots.keySet());
	}

	@Nullable
	public synchronized Object getState(@NotNull Path subject) {
		return states.get(subject);
	}

	@Nullable
	public synchronized RepositorySnapshot getSnapshot(@NotNull RepositoryEntry entry) {
		return snapshots.get(entry);
	}
}
