/*
 * Repository step that asks the bisect command to mark the owning task's commit good, where a null
 * commit means HEAD.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectGoodStep extends RepositoryStep {
	final RepoContext state;
	final BisectGoodAction owner;

	BisectGoodStep(BisectGoodAction owner, RepoContext state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public boolean run(@NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// Takes the commit from the owning BisectGoodAction; the true result is unconditional, so
		// a failure surfaces only as GitException.
		state.getBisect().markGood(owner.branch, progress.getReporter());
		return true;
	}
}
