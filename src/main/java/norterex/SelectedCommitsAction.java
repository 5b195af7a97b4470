package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A repository job on the commits selected in the context; enabled while there are some.
 */
abstract class SelectedCommitsAction extends RepositoryJobAction {
	protected SelectedCommitsAction(@NotNull ServiceContext services, @NotNull String title) {
		super(services);
		setTitle(title);
	}

	protected abstract void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits);

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return !getSelectedCommits(context).isEmpty();
	}

	@Override
	protected final void perform(@NotNull ActionContext context) {
		perform(Check.notNull(context.getRepository()), getSelectedCommits(context));
	}
}
