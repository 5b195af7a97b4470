/*
 * Background task that ends the bisect session. It runs BisectResetStep and then announces a
 * repository change. Unlike the good and bad tasks, it neither compares HEAD nor reselects
 * anything, and its result is always null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BisectResetAction extends RepositoryTask {
	public BisectResetAction(Repository3 state) {
		super(state);
	}

	@Nullable
	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.debug("Bisect " + ref + " reset");

		StepRunner.run(new BisectResetStep(this, context), RefreshMode.on, context, null, progress, notifier, clientFlags, protocolFlags);
		// Announced unconditionally, since reset returns the repository to its pre-bisect
		// checkout.
		notifier.notifyChanged(ref, ChangeKind.REPOSITORY, false);
		return null;
	}
}
