package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.ConnectionPool;
import norterex.Executor;
import norterex.HostResolver;
import norterex.HostingSettings;
import norterex.SettingsRegistry;

/**
 * The hosting services the remotes of the application's repositories belong to, with the connections kept to them.
 */
final class RemoteHosts implements ConnectionPool, HostResolver {
	RemoteHosts(@NotNull Executor executor, @NotNull HostingSettings settings, @NotNull SettingsRegistry settingsEvents) {
	}
}
