/*
 * Runs a detached clone on a job queue for a CloneOwner. execute runs the base work with a split
 * of the progress flags, captures repository info from the resulting Git repository, and prepares
 * the step helper. runClone then uses that info for the owner's user-config check before cloning.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"NonJREEmulationClassesInClientCode"})
class DetachedCloneTask extends DetachedBaseTask {

	private final StepHelper helper = new StepHelper();
	private RepoInfo repoInfo;

	final RepoState remoteInfo;
	final Revision revision;
	final CloneOwner owner;

	DetachedCloneTask(CloneOwner owner, Repository3 repository, JobQueue jobQueue, RepoState remoteInfo, Revision revision) {
		super(repository, jobQueue);
		this.owner = owner;
		this.remoteInfo = remoteInfo;
		this.revision = revision;
	}

	@Override
	protected void execute(@NotNull RepoContext repoContext, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		super.execute(repoContext, ProgressSplit.split(clientFlags, 0, 9, 10), protocolFlags);

		GitRepository2 repository = repoContext.getGitRepository();
		// repoInfo is set only here, so runClone must follow execute.
		repoInfo = RepoInfoFactory.create(repository.getDirectory(), repository.getFileSystem());

		helper.execute(repoContext, owner.repository.getRepositoryName(), protocolFlags);
	}

	@Override
	protected void runClone(@NotNull Revision revision, ProgressMonitor monitor) {
		// The clone runs only through the user-config check. It passes the stored revision first
		// and the parameter revision second, with no message.
		owner.commitCommand.checkUserConfig(repoInfo, monitor, () -> owner.cloneRevision(remoteInfo, this.revision, revision, false, null, helper, monitor));
	}
}
