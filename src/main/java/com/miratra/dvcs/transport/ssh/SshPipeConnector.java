package com.miratra.dvcs.transport.ssh;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the SSH connection that git asked for through the ssh helper and pipes the request's
 * input to it and its output back to the helper's channel. The destination is the host, the command the port, the
 * environment holds the remote command (SSH_ORIGINAL_COMMAND), the file its input is read from (SSH_STDIN, else the
 * request's channel) and the variables sent with it. The server's key must
 * be in the user's ~/.ssh/known_hosts; the key of the settings, else the user's default keys, authenticate.
 */
public interface SshPipeConnector {
	int TIMEOUT_MILLIS = 30000;

	void connect(long protocolVersion, @NotNull String destination, int command, @Nullable String user, @Nullable String password,
	             @NotNull Map<String, String> environment, @NotNull InputStream input, @NotNull SocketChannel output) throws IOException;

	/**
	 * Connects with JSch, the key of the settings or else the user's default keys authenticating.
	 */
	@NotNull
	static SshPipeConnector create(@NotNull Supplier<SshEnvironment> settings) {
		return (protocolVersion, destination, command, user, password, environment, input, output) -> {
			final Path home = Path.of(System.getProperty("user.home"), ".ssh");
			final String key = settings.get().getPrivateKey();
			Session session = null;
			try {
				final JSch jsch = new JSch();
				for (Path identity : key != null ? List.of(Path.of(key)) : List.of(home.resolve("id_ed25519"), home.resolve("id_ecdsa"), home.resolve("id_rsa"))) {
					if (Files.isRegularFile(identity)) {
						jsch.addIdentity(identity.toString());
					}
				}
				jsch.setKnownHosts(home.resolve("known_hosts").toString());
				session = jsch.getSession(user == null || user.isEmpty() ? System.getProperty("user.name") : user, destination, command);
				session.setConfig("StrictHostKeyChecking", "yes");
				if (password != null && !password.isEmpty()) {
					session.setPassword(password);
				}
				session.connect(TIMEOUT_MILLIS);
				final ChannelExec channel = (ChannelExec) session.openChannel("exec");
				channel.setCommand(environment.remove("SSH_ORIGINAL_COMMAND"));
				final String stdin = environment.remove("SSH_STDIN");
				environment.forEach(channel::setEnv);
				channel.setInputStream(stdin != null ? new FileInputStream(stdin) : input, stdin == null);
				channel.setOutputStream(output.socket().getOutputStream(), true);
				channel.setErrStream(System.err, true);
				channel.connect(TIMEOUT_MILLIS);
				while (!channel.isClosed()) {
					Thread.sleep(50);
				}
			} catch (JSchException e) {
				throw new IOException("SSH connection to " + destination + " failed: " + e.getMessage(), e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new InterruptedIOException("SSH connection to " + destination + " interrupted");
			} finally {
				if (session != null) {
					session.disconnect();
				}
			}
		};
	}
}
