package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository that a hosting service lists for cloning: its name, owner (if the service tells it) and clone URL.
 */
public class RemoteRepository {
	@NotNull
	private final String name;
	@Nullable
	private final String owner;
	@NotNull
	private final String url;

	public RemoteRepository(@NotNull String name, @Nullable String owner, @NotNull String url) {
		this.name = name;
		this.owner = owner;
		this.url = url;
	}

	/**
	 * The Azure DevOps cloud service of the account.
	 */
	@NotNull
	public static RemoteRepository createDefault(@NotNull AzureDevOpsConfig config) {
		return new RemoteRepository(RemoteRepo.DEFAULT_ROOT_URL.getHost(false), null, RemoteRepo.DEFAULT_ROOT_URL.toString());
	}

	/**
	 * An on-premises server at rootUrl; the client certificate and its password are the ones the account's requests present.
	 */
	@NotNull
	public static RemoteRepository create(@NotNull GitUrl rootUrl, @Nullable Path clientCertificate, @Nullable String certificatePassword,
	                                      @Nullable String owner, @NotNull AzureDevOpsConfig config) {
		return new RemoteRepository(String.valueOf(rootUrl.getHost(false)), owner, rootUrl.toString());
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public String getOwner() {
		return owner;
	}

	@NotNull
	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return name + " (" + url + ")";
	}
}
