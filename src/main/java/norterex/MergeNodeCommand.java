package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges the commit of a Log row into the current branch, with git's message for what it merges.
 */
public final class MergeNodeCommand implements MergeService {
	@NotNull
	private final ServiceContext context;

	public MergeNodeCommand(@NotNull ServiceContext context) {
		this.context = context;
	}

	@Override
	public void merge(@NotNull RepoState state, @NotNull CommitId commitId, @NotNull MergeSource source, @NotNull String name, @NotNull ProgressMonitor owner, @Nullable String mergeLog) {
		if (!ConfirmAction.canChange(state, MergeTexts.title(), owner)) {
			return;
		}
		RepoJob.start(MergeTexts.title(), state, context, (git, reporter, flags) -> git.merge(commitId, "Merge " + source.getDescription(), mergeLog, reporter));
	}
}
