package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user's compare options: whether differences in white space count.
 */
public final class CompareOptions {
	private static final String KEY = "compare.ignoreWhitespace";

	@NotNull
	private final PreferenceStore preferences;

	public CompareOptions(@NotNull PreferenceStore preferences) {
		this.preferences = preferences;
	}

	/**
	 * Whether the current compare ignores white space.
	 */
	public boolean getCurrent() {
		return preferences.getBoolean(KEY, false);
	}

	public void setCurrent(boolean ignoreWhitespace) {
		preferences.setBoolean(KEY, ignoreWhitespace);
	}
}
