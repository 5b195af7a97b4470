package norterex;

import java.util.Comparator;

/**
 * Orders the rows of the Log's Files view by their path.
 */
public final class LogRowComparator {
	public static final Comparator<LogRow> DEFAULT = Comparator.comparing(LogRow::getRenamedPath, PathComparator.INSTANCE);

	private LogRowComparator() {
	}
}
