package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Joins a repository with its SVN repository: finds the latest SVN revision in the background, checks that
 * commits can be made, then hands the revision to {@link #joinRevision}.
 */
abstract class JoinBaseTask extends DetachedBaseTask {
	private final CommitCommand commitCommand;
	private RepoInfo repoInfo;

	protected JoinBaseTask(@NotNull RepoRef repository, @NotNull CommitCommand commitCommand, @NotNull JobQueue jobQueue) {
		super(repository.getRepository(), jobQueue);
		this.commitCommand = commitCommand;
	}

	@Override
	protected void execute(@NotNull RepoContext repoContext, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		super.execute(repoContext, clientFlags, protocolFlags);
		final GitRepository2 repository = repoContext.getGitRepository();
		repoInfo = RepoInfoFactory.create(repository.getDirectory(), repository.getFileSystem());
	}

	@Override
	protected final void runClone(@NotNull Revision revision, ProgressMonitor monitor) {
		commitCommand.checkUserConfig(repoInfo, monitor, () -> joinRevision(revision));
	}

	protected abstract void joinRevision(@NotNull Revision revision);
}
