package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.LicenseChecker;
import norterex.ProgressMonitor;

/**
 * The language and region the program runs for, as the update check reports them.
 */
public interface LocaleOptions {
    /**
     * The language the user interface shows; null where it is the default one.
     */
    @Nullable
    String getLocale();

    /**
     * Whether the reported language is to carry the prefix of the Chinese region.
     */
    boolean useChinaPrefix();

    boolean isChinaRegion();

    void register(@NotNull LicenseChecker license);

    /**
     * Called with the monitor of the project window that became the current one.
     */
    void setCurrent(@NotNull ProgressMonitor monitor);
}
