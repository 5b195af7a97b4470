/*
 * Finds the model manager for a working tree location, keyed by ModelLocation equality on root
 * path and prefix, with every access synchronized on the registry.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model managers in use, by the location of their working tree.
 */
public final class ModelRegistry implements RepoCache {
	private final Map<ModelLocation, ModelManager> managers = new LinkedHashMap<>();

	public synchronized void register(@NotNull ModelManager manager) {
		// A manager for an equal location replaces the one stored before it.
		managers.put(manager.getLocation(), manager);
	}

	public synchronized void release(@NotNull ModelManager manager) {
		// The two-argument remove drops the entry only while it still maps to this manager, so
		// releasing a replaced manager keeps its successor.
		managers.remove(manager.getLocation(), manager);
	}

	@Override
	@Nullable
	public synchronized ModelManager getManager(@NotNull ModelLocation location) {
		return managers.get(location);
	}
}
