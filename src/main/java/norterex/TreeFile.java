package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index entries of one path: one fully merged entry, or the base, ours and theirs entries of a conflict.
 */
public final class TreeFile {
	private final Map<EntryStage, TreeEntry> entries = new HashMap<>();

	void add(@NotNull EntryStage stage, @NotNull TreeEntry entry) {
		entries.put(stage, entry);
	}

	boolean isEmpty() {
		return entries.isEmpty();
	}

	@Nullable
	public TreeEntry getEntry(@NotNull EntryStage stage) {
		return entries.get(stage);
	}
}
