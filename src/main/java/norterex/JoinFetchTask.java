/*
 * Fetches for a join: execute runs the base work and then prepares the step helper with the
 * repository name. joinRevision hands a revision to the parent's context, together with the join
 * target's repository and the parent's progress listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"NonJREEmulationClassesInClientCode"})
class JoinFetchTask extends JoinBaseTask {

	private final StepHelper helper = new StepHelper();

	final JoinTarget joinTarget;
	final JoinOwner parent;

	JoinFetchTask(JoinOwner parent, RepoRef repository, CommitCommand commitCommand, JobQueue jobQueue, JoinTarget joinTarget) {
		super(repository, commitCommand, jobQueue);
		this.parent = parent;
		this.joinTarget = joinTarget;
	}

	@Override
	protected void execute(@NotNull RepoContext repoContext, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		super.execute(repoContext, clientFlags, protocolFlags);

		helper.execute(repoContext, parent.context.repository.getRepositoryName(), protocolFlags);
	}

	@Override
	protected void joinRevision(@NotNull Revision revision) {
		Revision copy = Revision.copy(revision);
		// The same object is passed for both revision arguments, with the flag set to true and no
		// message.
		parent.context.joinRevisions(joinTarget.getRepository(), copy, copy, true, null, helper, parent.progressListener);
	}
}
