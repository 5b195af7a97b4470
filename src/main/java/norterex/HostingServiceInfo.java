/*
 * Holds a hosting service's fixed description and the credentials runner it was built with.
 * Subclasses implement createService to build the RepositoryService that lists the service's
 * repositories. HostingProvidersAction uses getServiceName as a tab title and passes
 * getCredentials into the settings of the listing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a hosting service (its id, name, web address and dialog texts) and creates its {@link RepositoryService}.
 */
public abstract class HostingServiceInfo {
	@NotNull
	private final String serviceId;
	@NotNull
	private final String serviceName;
	@Nullable
	private final String serviceUrl;
	@NotNull
	private final ServiceMessages messages;
	/**
	 * getCredentials returns this same runner, so a password set on it by a caller is what the
	 * service uses.
	 */
	@NotNull
	private final TaskRunner credentials;

	protected HostingServiceInfo(@NotNull String serviceId, @NotNull String serviceName, @Nullable String serviceUrl, @NotNull ServiceMessages messages, @NotNull TaskRunner credentials) {
		this.serviceId = serviceId;
		this.serviceName = serviceName;
		this.serviceUrl = serviceUrl;
		this.messages = messages;
		this.credentials = credentials;
	}

	@NotNull
	protected abstract RepositoryService createService(@NotNull ServiceConfig serviceConfig, @NotNull ProgressMonitor progressMonitor);

	@NotNull
	public String getServiceName() {
		return serviceName;
	}

	@NotNull
	public TaskRunner getCredentials() {
		return credentials;
	}
}
