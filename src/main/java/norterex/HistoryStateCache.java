package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The last history state shown for each repository, shown again at once when the repository is looked at anew.
 */
public class HistoryStateCache {
	private final Map<Path, HistoryState> states = new HashMap<>();

	public synchronized void store(@NotNull Repository3 repository, @Nullable HistoryState state) {
		if (state == null) {
			states.remove(repository.getDirectory());
		} else {
			states.put(repository.getDirectory(), state);
		}
	}

	@Nullable
	public synchronized HistoryState get(@NotNull Repository3 repository) {
		return states.get(repository.getDirectory());
	}
}
