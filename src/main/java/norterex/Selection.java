package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows selected in the Log graph.
 */
public final class Selection {
	private final boolean workTree;
	private final List<IndexEntry> entries;

	public Selection(boolean workTree) {
		this.workTree = workTree;
		this.entries = List.of();
	}

	/**
	 * The files selected in the file list.
	 */
	public Selection(@NotNull Collection<IndexEntry> entries) {
		this.workTree = false;
		this.entries = List.copyOf(entries);
	}

	@NotNull
	public List<IndexEntry> getEntries() {
		return entries;
	}

	/**
	 * Whether a selected file's working tree state is one of the states.
	 */
	public boolean hasWorktreeIn(@NotNull Set states) {
		return entries.stream().anyMatch(entry -> entry.getWorktreeState() != null && states.contains(entry.getWorktreeState()));
	}

	/**
	 * Whether a selected file carries one of the index flags.
	 */
	public boolean hasFlagIn(@NotNull Set flags) {
		return entries.stream().anyMatch(entry -> entry.getFlagState() != null && flags.contains(entry.getFlagState()));
	}

	/**
	 * Whether the selection is the working tree row alone.
	 */
	public static boolean isWorkTreeSelection(@Nullable Selection selection) {
		return selection != null && selection.workTree;
	}
}
