package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StepRunner {
	private StepRunner() {
	}

	/**
	 * Runs the step unless the task was cancelled; with refresh on, the repository is marked changed after it,
	 * and then the follow-up runs if the step asks to go on.
	 */
	public static boolean run(@NotNull RepositoryStep step, @NotNull RefreshMode refresh, @NotNull RepoContext context, @Nullable Runnable onSuccess, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		if (clientFlags.isCancelled()) {
			return false;
		}
		final boolean proceed;
		try {
			proceed = step.run(context, progress, notifier, clientFlags, protocolFlags);
		} finally {
			if (refresh == RefreshMode.on) {
				notifier.notifyChanged(context.getRef(), ChangeKind.CHANGED, true);
			}
		}
		if (proceed && onSuccess != null) {
			onSuccess.run();
		}
		return proceed;
	}
}
