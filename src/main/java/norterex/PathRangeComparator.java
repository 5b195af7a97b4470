package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders path ranges by their paths, a directory alone before the directory with its subdirectories.
 */
public final class PathRangeComparator implements Comparator<PathRange> {
	private final Comparator<UrlFactory> pathComparator;

	public PathRangeComparator(@NotNull Comparator<UrlFactory> pathComparator) {
		this.pathComparator = pathComparator;
	}

	@Override
	public int compare(PathRange range1, PathRange range2) {
		final int result = pathComparator.compare(range1.getPath(), range2.getPath());
		return result != 0 ? result : Boolean.compare(range1.isRecursive(), range2.isRecursive());
	}
}
