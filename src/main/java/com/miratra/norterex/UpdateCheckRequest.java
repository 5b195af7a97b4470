/*
 * Pairs the running version with its licence so that update-check log lines can name both.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.License;
import norterex.Version;

/**
 * The version and licence an update check is made for.
 */
final class UpdateCheckRequest {
    private final Version version;
    private final License license;

    private UpdateCheckRequest(@NotNull Version version, @NotNull License license) {
        this.version = version;
        this.license = license;
    }

    static @NotNull UpdateCheckRequest create(@NotNull Version version, @NotNull License license) {
        return new UpdateCheckRequest(version, license);
    }

    @Override
    public String toString() {
        // Gives the version string, followed by " (registered)" only when the licence is
        // registered.
        return version.getVersionString() + (license.isRegistered() ? " (registered)" : "");
    }
}
