package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries selected in the Log for one opened repository; selecting another node of the repository clears them.
 */
public final class LogSelectionModel implements SelectionModel {
	private final List<RepositoryEntry> selection = new ArrayList<>();

	@Override
	@NotNull
	public synchronized Collection<RepositoryEntry> getSelection() {
		return new ArrayList<>(selection);
	}

	public synchronized void setSelection(@Nullable Collection<RepositoryEntry> entries) {
		selection.clear();
		if (entries != null) {
			selection.addAll(entries);
		}
	}

	@Override
	public synchronized void remove(@NotNull Set<RepositoryEntry> entries) {
		selection.removeAll(entries);
	}

	@Override
	public void notifyModelUpdated(@NotNull Model model) {
	}
}
