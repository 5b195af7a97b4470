/*
 * Opens a pull request from source into target through the review context of the remote's Azure
 * DevOps repository, and reports success as a boolean.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a pull request of a branch into the branch it targets at the Azure DevOps repository of the remote.
 */
public final class AzureDevOpsTask implements Task {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.azure");

	private final RepositoryContext3 context;
	private final ServiceContext serviceContext;

	public AzureDevOpsTask(@NotNull CommandSpec spec, @NotNull RepositoryContext3 context, @NotNull ServiceContext serviceContext) {
		this.context = context;
		this.serviceContext = serviceContext;
	}

	@Override
	public boolean execute(@NotNull RemoteConfig remoteConfig, @NotNull RefName source, @NotNull RefName target) {
		RemoteRepo repo = AzureOperation.findAzureRepository(remoteConfig, context);
		// If there is no Azure repository, or the repository has no pairs, there is nowhere to
		// open the request.
		if (repo == null || repo.getPairs().isEmpty()) {
			return false;
		}
		try {
			// Only the first pair's ref is used to resolve the context.
			EnvPair env = AzureOperation.resolveContext(true, context, remoteConfig, repo.getPairs().get(0).getRef(), serviceContext.getProgressMonitor());
			((ReviewContext) env.first).createPullRequest(source, target);
			return true;
		} catch (GitException | RuntimeException e) {
			LOG.warn("Failed to open the pull request of " + source + ": " + e.getMessage());
			return false;
		}
	}
}
