package norterex;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the repositories whose files were written, and reports them to the repository states when flushed.
 */
final class FileRefresher {
	static final ChangeNotifier CHANGES = new ChangeNotifier();
	private static final Map<Path, RefreshScope> dirty = new LinkedHashMap<>();

	private FileRefresher() {
	}

	static synchronized void markDirty(@NotNull Path path, @NotNull RefreshScope scope) {
		dirty.merge(path, scope, (a, b) -> a == RefreshScope.FULL ? a : b);
	}

	static synchronized void flush() {
		for (Map.Entry<Path, RefreshScope> entry : dirty.entrySet()) {
			CHANGES.notifyChanged(new RepoRef(entry.getKey()), entry.getValue().kind, true);
		}
		dirty.clear();
	}
}
