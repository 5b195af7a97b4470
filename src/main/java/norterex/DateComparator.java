package norterex;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Orders Branches view entries newest first; a section counts with its newest member, found in the
 * map of the members by section path.
 */
public final class DateComparator implements Comparator<EntryNode> {
	@NotNull
	private final Map nodesById;

	public DateComparator(@NotNull Map nodesById) {
		this.nodesById = nodesById;
	}

	@Override
	public int compare(EntryNode left, EntryNode right) {
		final int result = Long.compare(timeOf(right), timeOf(left));
		return result != 0 ? result : left.getSortName().compareTo(right.getSortName());
	}

	private long timeOf(@NotNull EntryNode node) {
		if (!(node instanceof SectionNode)) {
			return node.getSortTime();
		}
		final List members = (List)nodesById.get(((SectionNode)node).getPath());
		long newest = 0;
		if (members != null) {
			for (Object member : members) {
				newest = Math.max(newest, ((EntryNode)member).getSortTime());
			}
		}
		return newest;
	}
}
