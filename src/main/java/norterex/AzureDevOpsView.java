package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request comments of an Azure DevOps repository as a view opens them.
 */
public final class AzureDevOpsView implements RepoView {
	private final AzureDevOpsRepoModel model;

	public AzureDevOpsView(@NotNull AzureDevOpsRepoModel model, boolean includeClosed, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options,
	                       @NotNull RepositoryContext3 repositoryContext, @NotNull ProgressMonitor monitor) {
		this.model = model;
	}
}
