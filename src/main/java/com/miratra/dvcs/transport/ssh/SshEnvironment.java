package com.miratra.dvcs.transport.ssh;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH command git processes use, as the settings give it; without one git uses its own.
 */
public final class SshEnvironment {
	@Nullable
	private final String sshCommand;

	public SshEnvironment(@Nullable String sshCommand) {
		this.sshCommand = sshCommand;
	}

	public void apply(@NotNull Map<String, String> environment) {
		if (sshCommand != null && !sshCommand.isEmpty()) {
			environment.put("GIT_SSH_COMMAND", sshCommand);
		}
	}
}
