package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The entries of an index comparison, ordered by path.
 */
public final class IndexDiffResult {
	@NotNull
	private final List<DiffEntry> entries;

	IndexDiffResult(@NotNull List<DiffEntry> entries) {
		this.entries = entries;
	}

	public void forEachEntry(@NotNull Consumer<DiffEntry> consumer) {
		entries.forEach(consumer);
	}
}
