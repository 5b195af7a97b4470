package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of a GitLab account: how repositories are reached, an optional own server with its
 * client certificate, and the account's token and certificate password in the credential store.
 */
public class HostedRepoSettings extends HostingAccountSettings {
	private final TaskRunner credentials;
	private final TaskRunner certificateCredentials;
	private boolean useSsh;
	private boolean useOAuth = true;
	@Nullable
	private GitUrl serverUrl;
	@Nullable
	private Path certificateFile;
	@Nullable
	private RemoteConfig remoteConfig;

	public HostedRepoSettings(@NotNull CredentialStore store, @NotNull String accountKey) {
		this.credentials = new TaskRunner(store, accountKey + ".token");
		this.certificateCredentials = new TaskRunner(store, accountKey + ".certificatePassword");
	}

	/**
	 * Whether the account's token is known, held or stored.
	 */
	public boolean hasToken() {
		return credentials.hasPassword() || credentials.isPasswordStored();
	}

	public boolean isUseSsh() {
		return useSsh;
	}

	public void setUseSsh(boolean useSsh) {
		this.useSsh = useSsh;
	}

	public boolean isUseOAuth() {
		return useOAuth;
	}

	public void setUseOAuth(boolean useOAuth) {
		this.useOAuth = useOAuth;
	}

	@Nullable
	public GitUrl getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(@Nullable GitUrl serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Nullable
	public Path getCertificateFile() {
		return certificateFile;
	}

	public void setCertificateFile(@Nullable Path certificateFile) {
		this.certificateFile = certificateFile;
	}

	@NotNull
	public TaskRunner getCredentials() {
		return credentials;
	}

	@NotNull
	public TaskRunner getCertificateCredentials() {
		return certificateCredentials;
	}

	/**
	 * The remote of the local repository these settings were taken for, null for the account's own.
	 */
	@Nullable
	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	public void setRemoteConfig(@Nullable RemoteConfig remoteConfig) {
		this.remoteConfig = remoteConfig;
	}
}
