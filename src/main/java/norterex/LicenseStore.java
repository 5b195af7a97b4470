package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the user's licence is kept.
 */
public interface LicenseStore {
    /**
     * Registers the checker that keeps a commercial licence checked while the program runs.
     */
    void register(@NotNull LicenseChecker checker);
}
