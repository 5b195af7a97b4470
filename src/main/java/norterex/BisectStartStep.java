/*
 * Repository step that starts the bisect session and, if the owning task asks for it, marks the
 * current HEAD bad in the same run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectStartStep extends RepositoryStep {
	final RepoContext state;
	final BisectStartAction owner;

	BisectStartStep(BisectStartAction owner, RepoContext state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public boolean run(@NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		BisectCommand repoView = state.getBisect();
		Reporter reporter = progress.getReporter();
		// start must run before any mark, because Git refuses good or bad marks outside a started
		// session.
		repoView.start(reporter);
		// without a commit, the current HEAD is marked as bad
		if (owner.badHead)
			repoView.markBad(null, reporter);

		return true;
	}
}
