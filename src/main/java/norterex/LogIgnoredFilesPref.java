/*
 * Keeps the Log windows' include-ignored-files flag in the preference store under one key. Reads
 * and writes go straight to the store, with no copy held here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The "show ignored files" switch of the Log windows, kept in the preferences.
 */
final class LogIgnoredFilesPref implements IncludeIgnoredModel {
    private static final String INCLUDE_IGNORED = "log.includeIgnored";

    @NotNull
    private final PreferenceStore preferences;

    LogIgnoredFilesPref(@NotNull PreferenceStore preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean isIncludeIgnored() {
        // False is the default, so a key that was never written means ignored files are not
        // included.
        return this.preferences.getBoolean(INCLUDE_IGNORED, false);
    }

    @Override
    public void setIncludeIgnored(boolean includeIgnored) {
        this.preferences.setBoolean(INCLUDE_IGNORED, includeIgnored);
    }
}
