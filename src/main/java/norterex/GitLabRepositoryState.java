package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A GitLab project whose merge-request comments are shown.
 */
public class GitLabRepositoryState extends RemoteRef {
	public GitLabRepositoryState() {
	}

	/**
	 * The project a remote points to, read with the account settings.
	 */
	public GitLabRepositoryState(@NotNull GitLabProject project, @NotNull RemoteConfig remote, @NotNull HostedRepoSettings settings) {
		super(Collections.singletonList(new RefPair(new RemoteEntry("origin", remote.getUrl()), project, settings)));
	}

	/**
	 * The projects of the state, which comments can be sent to.
	 */
	@NotNull
	public static List<Reference> accountsOf(@NotNull RemoteRef state) {
		List<Reference> projects = new ArrayList<>();
		for (RefPair pair : state.getPairs()) {
			projects.add(pair.getRef());
		}
		return projects;
	}
}
