package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches what belongs to an offered update, such as the list of its changes.
 */
public final class UpdateDownloader {
    public UpdateDownloader(@NotNull LicenseChecker licenseChecker, @NotNull ConfigCache cache, @Nullable String changelogUrl,
                            @NotNull String updatedUrl, @NotNull UpdateEnvironment environment, @NotNull License license,
                            @NotNull Version version) {
    }
}
