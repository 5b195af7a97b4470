package norterex;

/**
 * How often the Log checks the remotes of its repositories in the background.
 */
public final class RefreshSettings {
	private static final int DEFAULT_INTERVAL_SECS = 600;

	public long getIntervalMillis() {
		return EnvDefaults.getInt("log.backgroundFetch.intervalSecs", 60, Integer.MAX_VALUE, DEFAULT_INTERVAL_SECS) * 1000L;
	}
}
