package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories the user selected in the list, and those active in the window.
 */
public final class RepositorySelection implements ServiceFactory {
	private final Set<RepositoryEntry> selected;
	private final Set<RepositoryEntry> active;

	public RepositorySelection(@NotNull Set<RepositoryEntry> selected, @NotNull Set<RepositoryEntry> active) {
		this.selected = selected;
		this.active = active;
	}

	/**
	 * The one repository that is selected or active, or null if there are none or several.
	 */
	@Nullable
	public RepositoryEntry getSingle() {
		final Set<RepositoryEntry> all = new LinkedHashSet<>(selected);
		all.addAll(active);
		return all.size() == 1 ? all.iterator().next() : null;
	}
}
