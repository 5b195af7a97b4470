package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What the git clients of the application run in: the host they work for, the environment they all start with, the
 * credentials they authenticate with and the executor of their background work.
 */
public final class ClientEnvironment {
	@NotNull
	private final HostAccessor host;
	@NotNull
	private final HostAccessor userAccess;
	@NotNull
	private final Map<String, String> globals;
	@NotNull
	private final CredentialsProvider credentials;
	@NotNull
	private final AppInfo appInfo;
	@NotNull
	private final Executor executor;

	public ClientEnvironment(@NotNull HostAccessor host, @NotNull HostAccessor userAccess, @NotNull Map<String, String> globals,
	                         @NotNull CredentialsProvider credentials, @NotNull AppInfo appInfo, @NotNull Executor executor) {
		this.host = host;
		this.userAccess = userAccess;
		this.globals = globals;
		this.credentials = credentials;
		this.appInfo = appInfo;
		this.executor = executor;
	}
}
