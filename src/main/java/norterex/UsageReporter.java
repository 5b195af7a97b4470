package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sends the usage statistics, marked with the installation they come from.
 */
public interface UsageReporter {
    /**
     * Names the installation the statistics come from: its licence and user ids, the program's build and the
     * operating system with its version.
     */
    void setIdentity(@NotNull String licenseId, @NotNull String userId, int build, @NotNull String os, @NotNull String osVersion);
}
