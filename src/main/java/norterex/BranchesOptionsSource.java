package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the branches panel reads its options from: the window's preferences.
 */
final class BranchesOptionsSource {
    private final boolean log;
    @NotNull
    private final PreferenceStore preferences;

    BranchesOptionsSource(boolean log, @NotNull PreferenceStore preferences) {
        this.log = log;
        this.preferences = preferences;
    }
}
