/*
 * Background task that begins a bisect session by running BisectStartStep, then announces a
 * repository change; its result is always null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BisectStartAction extends RepositoryTask {
	/**
	 * True when HEAD should be marked bad right after the start; BisectStartStep reads it through
	 * its owner.
	 */
	final boolean badHead;

	BisectStartAction(Repository3 state, boolean badHead) {
		super(state);

		this.badHead = badHead;
	}

	@Nullable
	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.debug("Bisect " + ref + " start");

		StepRunner.run(new BisectStartStep(this, context), RefreshMode.on, context, null, progress, notifier, clientFlags, protocolFlags);
		notifier.notifyChanged(ref, ChangeKind.REPOSITORY, false);
		return null;
	}
}
