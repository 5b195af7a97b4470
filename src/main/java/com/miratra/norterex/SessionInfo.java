package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.CommitOptions;
import norterex.PreferenceStore;

/**
 * What a window keeps for the session: the settings of its trace, console and repository views and the last commit options.
 */
public interface SessionInfo {
	@NotNull
	PreferenceStore getTraceSettings();

	@NotNull
	PreferenceStore getConsoleSettings();

	@NotNull
	PreferenceStore getSettings();

	@NotNull
	CommitOptions getCommitOptions();
}
