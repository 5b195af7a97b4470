/*
 * Compares paths character by character, with '/' ranking below every other character at the first
 * difference, so "a/b" sorts before "a-b" although '-' is below '/' in plain char order.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders repository-relative paths name by name, so that a directory's entries follow the directory.
 */
public final class PathComparator implements Comparator<UrlFactory> {
	public static final PathComparator INSTANCE = new PathComparator();

	private PathComparator() {
	}

	@Override
	public int compare(UrlFactory path1, UrlFactory path2) {
		final String s1 = path1.getPath();
		final String s2 = path2.getPath();
		final int length = Math.min(s1.length(), s2.length());
		for (int i = 0; i < length; i++) {
			final char c1 = s1.charAt(i);
			final char c2 = s2.charAt(i);
			if (c1 != c2) {
				return c1 == '/' ? -1 : c2 == '/' ? 1 : Character.compare(c1, c2);
			}
		}
		// A prefix sorts first.
		return Integer.compare(s1.length(), s2.length());
	}
}
