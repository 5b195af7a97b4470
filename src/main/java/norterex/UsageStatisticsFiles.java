package norterex;

import org.jetbrains.annotations.NotNull;

public final class UsageStatisticsFiles {
	private static final String FILE_NAME = "usage-statistics.txt";

	private UsageStatisticsFiles() {
	}

	/**
	 * The path of the file the statistics are written to and sent from.
	 */
	@NotNull
	public static String getFile(@NotNull UsageStatistics statistics) {
		return statistics.getDirectory().resolve(FILE_NAME).toString();
	}
}
