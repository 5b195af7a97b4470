/*
 * Repository step that asks the bisect command to mark the owning task's commit bad, where a null
 * commit means HEAD.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectBadStep extends RepositoryStep {
	final RepoContext state;
	final BisectBadAction owner;

	BisectBadStep(BisectBadAction owner, RepoContext state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public boolean run(@NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// Takes the commit from the owning BisectBadAction; it returns true unconditionally, so a
		// failing mark surfaces only as GitException.
		state.getBisect().markBad(owner.branch, progress.getReporter());
		return true;
	}
}
