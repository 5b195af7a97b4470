/*
 * Repository step that asks the bisect command to end the session, reporting through the progress
 * reporter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectResetStep extends RepositoryStep {
	final RepoContext state;
	final BisectResetAction owner;

	BisectResetStep(BisectResetAction owner, RepoContext state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public boolean run(@NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// Uses the context captured at construction; it returns true unconditionally, so a failure
		// surfaces only as GitException.
		state.getBisect().reset(progress.getReporter());
		return true;
	}
}
