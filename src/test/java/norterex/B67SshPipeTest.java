/*
 * Runs a private sshd on a free local port and checks that git, with the ssh script as GIT_SSH,
 * reaches it through a HelperServer whose SshPipeHandler authenticates with a generated key. The
 * test is skipped where sshd is not installed. user.home is redirected for the duration, and it is
 * restored, together with closing the helper and stopping the server, in the finally block.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.dvcs.transport.ssh.SshEnvironment;
import com.miratra.dvcs.transport.ssh.SshPipeConnector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class B67SshPipeTest {
	@Test
	public void gitsSshThroughTheHelperServerReachesAnSshServerWithTheKeyOfTheSettings(@TempDir Path dir) throws Exception {
		final Path sshd = Path.of("/usr/sbin/sshd");
		assumeTrue(Files.isExecutable(sshd));
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final Path home = Files.createDirectories(dir.resolve("home/.ssh"));
		// An empty passphrase (-N "") means neither key prompts. The host key serves sshd and the
		// other is the client key.
		new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", dir.resolve("host").toString()).start().waitFor();
		new ProcessBuilder("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", dir.resolve("key").toString()).start().waitFor();
		final int port;
		// Port 0 lets the OS choose a free port, and the socket is closed at once so sshd can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// AuthorizedKeysFile points at the client's public key. StrictModes no accepts the temp
		// directory's permissions, and UsePAM no keeps the system login stack out of the way.
		Files.writeString(dir.resolve("sshd_config"), "ListenAddress 127.0.0.1\nPort " + port + "\nHostKey " + dir.resolve("host") + "\nAuthorizedKeysFile " + dir.resolve("key.pub")
		                                              + "\nPermitRootLogin prohibit-password\nStrictModes no\nUsePAM no\nPidFile " + dir.resolve("pid") + "\n");
		// The bracketed host:port form is how known_hosts names a server on a non-standard port.
		// Pinning the host key here avoids a first-contact prompt.
		Files.writeString(home.resolve("known_hosts"), "[127.0.0.1]:" + port + " " + Files.readString(dir.resolve("host.pub")));
		// sshd needs its privilege-separation directory to exist before it starts.
		Files.createDirectories(Path.of("/run/sshd"));
		// -D keeps sshd in the foreground so destroy() stops it, and -e sends its log to stderr.
		final Process server = new ProcessBuilder(sshd.toString(), "-D", "-e", "-f", dir.resolve("sshd_config").toString()).start();
		final String userHome = System.getProperty("user.home");
		// user.home is JVM-wide, which is why it is restored in finally. It now points at the
		// folder holding the test's .ssh.
		System.setProperty("user.home", home.getParent().toString());
		final HelperServer helper = new HelperServer(List.of(new SshPipeHandler(SshPipeConnector.create(() -> new SshEnvironment(null, dir.resolve("key").toString())))));
		try {
			// Gives sshd time to start listening before git connects.
			Thread.sleep(500);
			final ProcessBuilder git = new ProcessBuilder("git", "ls-remote", "ssh://" + System.getProperty("user.name") + "@127.0.0.1:" + port + repo).redirectErrorStream(true);
			git.environment().put("GIT_SSH", Scripts.get("ssh"));
			final Process process = git.start();
			// Reading all output before waitFor keeps a full pipe from blocking the git process.
			final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

			assertTrue(output.contains("\trefs/heads/main") && process.waitFor() == 0, output);
		} finally {
			helper.close();
			System.setProperty("user.home", userHome);
			server.destroy();
		}
	}
}
