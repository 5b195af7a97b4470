package norterex;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the roots to select in a repository entry on to the views that show it.
 */
public class BookmarkSink {
	private final List<BiConsumer<RepositoryEntry, Collection<RootSelection>>> views = new CopyOnWriteArrayList<>();

	public void addView(@NotNull BiConsumer<RepositoryEntry, Collection<RootSelection>> view) {
		views.add(view);
	}

	public void select(@NotNull RepositoryEntry entry, @NotNull Collection<RootSelection> selections) {
		for (BiConsumer<RepositoryEntry, Collection<RootSelection>> view : views) {
			view.accept(entry, selections);
		}
	}
}
