package norterex;

import java.net.Proxy;

import org.jetbrains.annotations.NotNull;

/**
 * The route requests take: directly or through a proxy.
 */
public final class RequestContext {
	@NotNull
	private final Proxy proxy;

	public RequestContext(@NotNull Proxy proxy) {
		this.proxy = proxy;
	}

	public RequestContext(@NotNull Credentials credentials, @NotNull ProgressMonitor monitor) {
		this(Proxy.NO_PROXY);
	}

	@NotNull
	public Proxy getProxy() {
		return proxy;
	}
}
