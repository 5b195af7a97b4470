/*
 * Fills a git process environment. It sets the SSH wrapper script as GIT_SSH, then lets the SSH
 * environment add its entries, then sets proxy variables.
 */
package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

import com.miratra.dvcs.transport.ssh.SshEnvironment;
import org.jetbrains.annotations.NotNull;

/**
 * How git processes reach the servers: the SSH command of the settings and the program's HTTP proxy.
 */
public final class Authenticator {
	@NotNull
	private final SshEnvironment sshEnvironment;
	@NotNull
	private final RequestContext network;

	public Authenticator(@NotNull SshEnvironment sshEnvironment, @NotNull RequestContext network) {
		this.sshEnvironment = sshEnvironment;
		this.network = network;
	}

	public void configureEnv(@NotNull Map<String, String> environment) {
		environment.put("GIT_SSH", Scripts.get("ssh"));
		sshEnvironment.apply(environment);
		final Proxy proxy = network.getProxy();
		// Only an HTTP proxy with a socket address is passed on; a direct or SOCKS proxy leaves
		// http_proxy and https_proxy as they were. For example, host h at port 8080 gives the
		// http-scheme address of h and 8080 for both variables.
		if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
			final InetSocketAddress address = (InetSocketAddress)proxy.address();
			final String url = "http://" + address.getHostString() + ":" + address.getPort();
			environment.put("http_proxy", url);
			environment.put("https_proxy", url);
		}
	}
}
