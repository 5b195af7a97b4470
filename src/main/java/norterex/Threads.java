package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches of the history commands, read from system properties on each call.
 */
public final class Threads {
	/**
	 * Lets Split Off take all files of a commit, which leaves the commit empty.
	 */
	public static final Flag SPLIT_OFF_FLAG = new Flag("norterex.splitOff.allowAllFiles");

	private Threads() {
	}

	public static final class Flag {
		private final String key;

		Flag(@NotNull String key) {
			this.key = key;
		}

		public boolean isSet() {
			return Boolean.getBoolean(key);
		}
	}
}
