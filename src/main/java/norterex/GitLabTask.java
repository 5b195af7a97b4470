/*
 * Opens a merge request on GitLab from a source branch into a target branch by POSTing to the
 * project's merge_requests endpoint, using the source branch's short name as the title. It returns
 * false without any request when the remote is not a project path on the configured GitLab server.
 * It returns false with a warning when the request throws an IOException.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a merge request of a branch into the branch it targets at the GitLab project of the remote.
 */
public final class GitLabTask implements Task {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.gitlab");

	private final RepositoryContext3 context;

	public GitLabTask(@NotNull CommandSpec spec, @NotNull RepositoryContext3 context, @NotNull ServiceContext serviceContext) {
		this.context = context;
	}

	@Override
	public boolean execute(@NotNull RemoteConfig remoteConfig, @NotNull RefName source, @NotNull RefName target) {
		GitLabRepositoryState state = GitLabRepositoryStates.create(remoteConfig, context);
		if (state == null) {
			return false;
		}
		Map<String, Object> body = new HashMap<>();
		body.put("source_branch", source.getShortName());
		body.put("target_branch", target.getShortName());
		body.put("title", source.getShortName());
		try {
			GitLabApiFactory.forRef(state).request("POST", GitLabApiFactory.projectPath((GitLabProject) state.getPairs().get(0).getRef()) + "/merge_requests", body);
			return true;
		} catch (IOException e) {
			LOG.warn("Failed to open the merge request of " + source + ": " + e.getMessage());
			return false;
		}
	}
}
