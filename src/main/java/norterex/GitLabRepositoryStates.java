package norterex;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the GitLab project of a remote.
 */
public final class GitLabRepositoryStates {
	private GitLabRepositoryStates() {
	}

	/**
	 * The project of the remote where the remote is on the GitLab server the gitlab.url setting
	 * names, null for a remote elsewhere; its requests are sent with the token of the settings.
	 */
	@Nullable
	public static GitLabRepositoryState create(@NotNull RemoteConfig remote, @NotNull RepositoryContext3 settings) {
		GitUrl server = GitUrl.parse(new GitLabUrlProperty().getValue());
		if (!RemoteRef.isSameHost(server, remote.getUrl(), false)) {
			return null;
		}
		String path = remote.getUrl().getPath(true).replaceAll("^/+|/+$|\\.git$", "");
		if (path.indexOf('/') < 0) {
			return null;
		}
		HostedRepoSettings hosted = new HostedRepoSettings(new CredentialStore(Paths.get(System.getProperty("user.home"), ".norterex", "credentials")), "gitlab");
		hosted.setServerUrl(server);
		hosted.setRemoteConfig(remote);
		hosted.getCredentials().setPassword(settings.getCredentials().getSecret());
		return new GitLabRepositoryState(new GitLabProject(path), remote, hosted);
	}
}
