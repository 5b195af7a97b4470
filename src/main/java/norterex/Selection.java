package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows selected in the Log graph, or the files selected in a file list.
 */
public final class Selection {
	private final boolean workTree;
	private final List<?> entries;

	public Selection(boolean workTree) {
		this.workTree = workTree;
		this.entries = List.of();
	}

	private Selection(@NotNull List<?> entries) {
		this.workTree = false;
		this.entries = entries;
	}

	/**
	 * The files selected in the file list.
	 */
	public Selection(@NotNull Collection<IndexEntry> entries) {
		this.workTree = false;
		this.entries = List.copyOf(entries);
	}

	/**
	 * The files selected in the working-tree view.
	 */
	@NotNull
	public static Selection ofFiles(@NotNull Collection<? extends Entry> files) {
		return new Selection(List.copyOf(files));
	}

	/**
	 * The selected {@link IndexEntry}s, or the selected {@link Entry}s of a selection {@link #ofFiles}.
	 */
	@NotNull
	public List<?> getEntries() {
		return entries;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public boolean isSingle() {
		return entries.size() == 1;
	}

	/**
	 * The working-tree file, if it is the only one selected.
	 */
	@Nullable
	public Entry getSingle() {
		return isSingle() && entries.get(0) instanceof Entry ? (Entry) entries.get(0) : null;
	}

	/**
	 * Whether a selected working-tree file has one of the {@link EntryStatus}es.
	 */
	public boolean hasStatusIn(@NotNull Set statuses) {
		return files().anyMatch(file -> statuses.contains(file.getStatus()));
	}

	/**
	 * Whether a selected file's working tree state is one of the states.
	 */
	public boolean hasWorktreeIn(@NotNull Set states) {
		return indexEntries().anyMatch(entry -> entry.getWorktreeState() != null && states.contains(entry.getWorktreeState()));
	}

	/**
	 * Whether a selected file carries one of the index flags.
	 */
	public boolean hasFlagIn(@NotNull Set flags) {
		return indexEntries().anyMatch(entry -> entry.getFlagState() != null && flags.contains(entry.getFlagState()));
	}

	@NotNull
	private Stream<IndexEntry> indexEntries() {
		return entries.stream().filter(IndexEntry.class::isInstance).map(IndexEntry.class::cast);
	}

	@NotNull
	private Stream<Entry> files() {
		return entries.stream().filter(Entry.class::isInstance).map(Entry.class::cast);
	}

	/**
	 * Whether the selection is the working tree row alone.
	 */
	public static boolean isWorkTreeSelection(@Nullable Selection selection) {
		return selection != null && selection.workTree;
	}
}
