package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AppWindow;
import norterex.ConfigCache;
import norterex.ConfigStore;

/**
 * The program's configuration as the application window keeps it.
 */
final class DefaultConfigCache implements ConfigCache {
    DefaultConfigCache(@NotNull ConfigStore configStore, @Nullable AppWindow window, int flags) {
    }
}
