package norterex;

import java.util.Comparator;

/**
 * Orders paths segment by segment, so a folder's paths come right after the folder and before its siblings.
 */
public final class PathPrefixOrder implements Comparator<PathPrefix> {
	public static final PathPrefixOrder COMPARATOR = new PathPrefixOrder();

	private PathPrefixOrder() {
	}

	@Override
	public int compare(PathPrefix p1, PathPrefix p2) {
		final String[] s1 = p1.isEmpty() ? new String[0] : p1.relativePath().split("/");
		final String[] s2 = p2.isEmpty() ? new String[0] : p2.relativePath().split("/");
		return PathOrder.compareSegments(s1, s2);
	}
}
