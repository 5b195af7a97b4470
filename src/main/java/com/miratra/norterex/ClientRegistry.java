package com.miratra.norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import norterex.CoreContext;
import norterex.PreferenceStore;
import norterex.RepositoryEntry;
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

	/**
	 * The keys the sessions are kept under: the ids of the open repositories.
	 */
	@NotNull
	public Set<String> getSessionKeys() {
		final Set<String> keys = new LinkedHashSet<>();
		for (RepositoryEntry entry : this.context.getRepositorySet().getOpenRepositories()) {
			keys.add(entry.getId());
		}
		return keys;
	}

	@NotNull
	@Override
	public PreferenceStore getEditorSettings() {
		return this.context.getPreferenceStore();
	}
}
