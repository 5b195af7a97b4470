/*
 * Keeps the listeners of each root in a map of lists. Both methods hold the object's lock, so
 * adding and removing don't interleave.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners of the repository roots a Log shows, by root.
 */
final class RootChangeListeners implements RootChangeEvents {
	private final Map<Path, List<RootChangeListener>> listeners = new HashMap<>();

	@Override
	public synchronized void addListener(@NotNull Path root, @NotNull RootChangeListener listener) {
		// The same listener added twice is kept twice, and each remove takes away one copy.
		listeners.computeIfAbsent(root, key -> new ArrayList<>()).add(listener);
	}

	@Override
	public synchronized void removeListener(@NotNull Path root, @NotNull RootChangeListener listener) {
		List<RootChangeListener> rootListeners = listeners.get(root);
		// A root's entry is dropped once its last listener is removed, so the map holds no empty
		// lists.
		if (rootListeners != null && rootListeners.remove(listener) && rootListeners.isEmpty()) {
			listeners.remove(root);
		}
	}
}
