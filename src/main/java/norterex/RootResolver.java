/*
 * Scans the entries in their collection's order and returns the first one holding a root with the
 * selection's id, or null when none does.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds, among the repositories, the one holding the root a selection names.
 */
public final class RootResolver {
	@NotNull
	private final Collection<RepositoryEntry> entries;
	@NotNull
	private final RootSelection selection;

	public RootResolver(@NotNull Collection<RepositoryEntry> entries, @NotNull RootSelection selection) {
		this.entries = entries;
		this.selection = selection;
	}

	@Nullable
	public RepositoryEntry resolve() {
		for (RepositoryEntry entry : entries) {
			for (RepositoryRoot root : entry.getRoots()) {
				// When two entries hold a root with the same id, the entry that comes first wins.
				if (root.getId().equals(selection.getRootId())) {
					return entry;
				}
			}
		}
		return null;
	}
}
