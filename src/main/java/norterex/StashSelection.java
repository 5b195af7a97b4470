package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selected stashes, and whether files of them are selected too.
 */
public final class StashSelection {
	private final List<StashEntry> stashes;
	private final boolean containsFiles;

	public StashSelection(@NotNull List<StashEntry> stashes, boolean containsFiles) {
		this.stashes = List.copyOf(stashes);
		this.containsFiles = containsFiles;
	}

	public boolean containsFiles() {
		return containsFiles;
	}

	public boolean isSingleStash() {
		return stashes.size() == 1;
	}

	/**
	 * The stash if exactly one is selected, else null.
	 */
	@Nullable
	public StashEntry getStash() {
		return isSingleStash() ? stashes.get(0) : null;
	}
}
