package com.miratra.norterex;

import norterex.CoreContext;
import norterex.PreferenceStore;
import norterex.SessionCache;
import org.jetbrains.annotations.NotNull;

/**
 * The git client sessions a Log window's actions run in, taken from the application's session cache.
 */
public final class ClientRegistry implements RepositoryProvider {
	@NotNull
	private final CoreContext context;

	public ClientRegistry(@NotNull CoreContext context) {
		this.context = context;
	}

	@NotNull
	public SessionCache getSessions() {
		return this.context.getSessionCache();
	}

	@NotNull
	@Override
	public PreferenceStore getEditorSettings() {
		return this.context.getPreferenceStore();
	}
}
