package com.miratra.dvcs.transport.ssh;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSH command git processes use, as the settings give it (without one, the program's SSH helper), and the key
 * the program's SSH connections use.
 */
public final class SshEnvironment {
	@Nullable
	private final String sshCommand;
	@Nullable
	private final String privateKey;

	public SshEnvironment(@Nullable String sshCommand, @Nullable String privateKey) {
		this.sshCommand = sshCommand;
		this.privateKey = privateKey;
	}

	/**
	 * The key file the program's SSH connections authenticate with; null for the user's default keys.
	 */
	@Nullable
	public String getPrivateKey() {
		return privateKey;
	}

	public void apply(@NotNull Map<String, String> environment) {
		if (sshCommand != null && !sshCommand.isEmpty()) {
			environment.put("GIT_SSH_COMMAND", sshCommand);
		}
	}
}
