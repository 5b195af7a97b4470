package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The labels last drawn in a node's row of the Log's graph column, so a point can be traced to its label.
 */
public final class LabelLayout {
	private final List<LayoutGroup> groups = new ArrayList<>();

	public synchronized void set(@NotNull List<LayoutGroup> newGroups) {
		groups.clear();
		groups.addAll(newGroups);
	}

	@NotNull
	public synchronized List<LayoutGroup> getGroupsAt(int x) {
		final List<LayoutGroup> found = new ArrayList<>();
		for (LayoutGroup group : groups) {
			if (group.contains(x)) {
				found.add(group);
			}
		}
		return found;
	}
}
