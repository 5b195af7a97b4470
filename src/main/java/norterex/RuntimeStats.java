package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * When the program's parts were last used, in milliseconds since the epoch; 0 for never. Kept in the settings.
 */
public final class RuntimeStats {
	private final ConfigNode config;

	public RuntimeStats(@NotNull ConfigNode config) {
		this.config = config;
	}

	public long getLastGitUse() {
		return getTime("lastUse.git");
	}

	public long getLastSvnUse() {
		return getTime("lastUse.svn");
	}

	public long getLastReviewUse() {
		return getTime("lastUse.review");
	}

	public long getLastDeepGitUse() {
		return getTime("lastUse.deepGit");
	}

	private long getTime(@NotNull String key) {
		try {
			return Long.parseLong(config.getString(key, "0"));
		}
		catch (NumberFormatException e) {
			return 0L;
		}
	}
}
