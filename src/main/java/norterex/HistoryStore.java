/*
 * Reads and clears a repository's entries, held as one newline-separated string in a preferences
 * node and keyed by the repository directory's absolute, normalized path. A missing key gives an
 * empty list that can be changed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * The history kept for each repository, one entry a line under the repository's path.
 */
public final class HistoryStore implements ReadWriteLockSource {
	private final Preferences node;

	public HistoryStore(@NotNull Preferences node) {
		this.node = node;
	}

	@NotNull
	public List<String> getEntries(@NotNull Repository3 repository) {
		final String value = node.get(key(repository), "");
		return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split("\n")));
	}

	public void clear(@NotNull Repository3 repository) {
		node.remove(key(repository));
	}

	@NotNull
	private static String key(@NotNull Repository3 repository) {
		final String path = repository.getDirectory().toAbsolutePath().normalize().toString();
		// A longer path keeps only its last Preferences.MAX_KEY_LENGTH characters, so two paths
		// that share that tail also share one key.
		return path.length() <= Preferences.MAX_KEY_LENGTH ? path : path.substring(path.length() - Preferences.MAX_KEY_LENGTH);
	}
}
