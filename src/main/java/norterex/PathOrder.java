package norterex;

import java.util.Comparator;

/**
 * Orders submodule prefixes segment by segment, so a prefix comes right before the prefixes under it.
 */
public final class PathOrder implements Comparator<UrlFactory> {
	public static final PathOrder NATURAL = new PathOrder();
	public static final PathOrder INSTANCE = NATURAL;

	private PathOrder() {
	}

	@Override
	public int compare(UrlFactory p1, UrlFactory p2) {
		final String[] s1 = p1.isRoot() ? new String[0] : p1.getPath().split("/");
		final String[] s2 = p2.isRoot() ? new String[0] : p2.getPath().split("/");
		return compareSegments(s1, s2);
	}

	static int compareSegments(String[] s1, String[] s2) {
		for (int i = 0; i < Math.min(s1.length, s2.length); i++) {
			final int c = s1[i].compareTo(s2[i]);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(s1.length, s2.length);
	}
}
