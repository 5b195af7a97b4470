package norterex;

import org.jetbrains.annotations.NotNull;

public final class StateComparator {
	private StateComparator() {
	}

	/**
	 * Orders by state, then by path; descending when not 'ascending'.
	 */
	public static int compare(@NotNull FileLogEntry e1, @NotNull FileLogEntry e2, boolean ascending) {
		int c = e1.getState().compareTo(e2.getState());
		if (c == 0) {
			c = e1.getPath().compareTo(e2.getPath());
		}
		return ascending ? c : -c;
	}
}
