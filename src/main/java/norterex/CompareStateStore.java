/*
 * Stores the changes view's compare type and include-ignored switch as preferences under two fixed
 * keys. With nothing stored, the defaults are UNSTAGED and not including ignored files.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the compare type and the "include ignored files" switch of the changes view in the preferences.
 */
public final class CompareStateStore {
	private static final String COMPARE_TYPE = "changesView.compareType";
	private static final String INCLUDE_IGNORED = "changesView.includeIgnored";

	@NotNull
	private final PreferenceStore preferences;

	public CompareStateStore(@NotNull PreferenceStore preferences) {
		this.preferences = preferences;
	}

	@NotNull
	public CompareType getCompareType() {
		// The type is stored by constant name and read back with valueOf, which throws for a
		// stored string that names no constant.
		return CompareType.valueOf(preferences.getString(COMPARE_TYPE, CompareType.UNSTAGED.name()));
	}

	public void setCompareType(@NotNull CompareType compareType) {
		preferences.setString(COMPARE_TYPE, compareType.name());
	}

	public boolean isIncludeIgnored() {
		return preferences.getBoolean(INCLUDE_IGNORED, false);
	}

	public void setIncludeIgnored(boolean includeIgnored) {
		preferences.setBoolean(INCLUDE_IGNORED, includeIgnored);
	}
}
