package com.miratra.dvcs.transport.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the SSH connection that git asked for through the ssh helper and pipes the request's
 * input to it and its output back to the helper's channel.
 */
public interface SshPipeConnector {
	void connect(long protocolVersion, @NotNull String destination, int command, @Nullable String user, @Nullable String password,
	             @NotNull Map<String, String> environment, @NotNull InputStream input, @NotNull SocketChannel output) throws IOException;
}
