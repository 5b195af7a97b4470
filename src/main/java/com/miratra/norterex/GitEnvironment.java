package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.CommitOptions;
import norterex.PreferenceStore;
import norterex.RepositoryServices;

/**
 * What the project window keeps for its session, in the preferences of its repository services.
 */
public final class GitEnvironment implements SessionInfo {
	private static final String COMMIT_MESSAGE = "commit.message";

	@NotNull
	private final RepositoryServices services;

	public GitEnvironment(@NotNull RepositoryServices services) {
		this.services = services;
	}

	@Override
	@NotNull
	public PreferenceStore getTraceSettings() {
		return new PreferenceStore(getSettings().getNode().node("trace"));
	}

	@Override
	@NotNull
	public PreferenceStore getConsoleSettings() {
		return new PreferenceStore(getSettings().getNode().node("console"));
	}

	@Override
	@NotNull
	public PreferenceStore getSettings() {
		return services.getPreferenceStore();
	}

	@Override
	@NotNull
	public CommitOptions getCommitOptions() {
		return new CommitOptions(getSettings().getString(COMMIT_MESSAGE, ""));
	}
}
