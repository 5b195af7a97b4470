package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of an account that logs in with user name and password, at a service that may
 * also ask for the account's domain.
 */
public class ServiceSettings extends HostingAccountSettings {
	@NotNull
	private final String userName;
	@Nullable
	private final String domain;
	@NotNull
	private final TaskRunner credentials;

	public ServiceSettings(@NotNull String userName, @Nullable String domain, @NotNull TaskRunner credentials) {
		this.userName = userName;
		this.domain = domain;
		this.credentials = credentials;
	}

	@NotNull
	public String getUserName() {
		return userName;
	}

	@Nullable
	public String getDomain() {
		return domain;
	}

	/**
	 * The account's password.
	 */
	@NotNull
	public TaskRunner getCredentials() {
		return credentials;
	}
}
