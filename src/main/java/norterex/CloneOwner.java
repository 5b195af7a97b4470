package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone of an SVN repository into a git repository, which its tasks finish.
 */
public class CloneOwner {
	final Repository3 repository;
	final CommitCommand commitCommand;
	final JobQueue jobQueue;

	public CloneOwner(@NotNull Repository3 repository, @NotNull CommitCommand commitCommand, @NotNull JobQueue jobQueue) {
		this.repository = repository;
		this.commitCommand = commitCommand;
		this.jobQueue = jobQueue;
	}

	/**
	 * Joins the target's HEAD with the requested revision, or with the fetched one where the latest is requested.
	 */
	public void cloneRevision(@NotNull RepoState target, @NotNull Revision requested, @NotNull Revision fetched, boolean amend, @Nullable String message, @NotNull StepHelper helper, @NotNull ProgressMonitor monitor) {
		if (!requested.isHead() && requested.getNumber() > fetched.getNumber()) {
			MessageDialog.show("sgCloneSvnRevisionMissing", "SVN Repository", "Revision " + requested + " does not exist.", "The latest revision of the SVN repository is " + fetched + ".", false, monitor).closeWith(DialogResult.OK);
			return;
		}
		final Revision revision = requested.isHead() ? fetched : requested;
		jobQueue.submit((clientFlags, protocolFlags) -> {
			try {
				helper.join(target, revision, message, amend);
			}
			catch (GitException e) {
				throw new TaskException(e);
			}
			return null;
		}, new JobName("Finish Clone"));
	}

	/**
	 * Imports the SVN revisions after the git-svn-id of the target's HEAD as commits on top of it.
	 */
	public void joinRevisions(@NotNull RepoState target, @NotNull Revision requested, @NotNull Revision fetched, boolean amend, @Nullable String message, @NotNull StepHelper helper, @NotNull ProgressMonitor monitor) {
		jobQueue.submit(new RepositoryTask(target) {
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				try {
					SvnImport.run(helper.getUrl(), null, target.getDirectory(), false);
				}
				catch (Exception e) {
					throw new GitException(e.getMessage(), e);
				}
				finally {
					notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				}
				return null;
			}
		}, new JobName("Fetch"));
	}
}
