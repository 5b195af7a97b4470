/*
 * Static entry points for the bisect workflow, called by the menu items and the start confirmation
 * callback. They check the repository's operation state and submit start, good, bad and reset
 * tasks to the service executor. Starting needs no operation in progress. Good, bad and reset need
 * bisect state, which is only returned while the repository is bisecting. Starting always goes
 * through a confirmation dialog, whose callback comes back into startBisect with the user's
 * answer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BisectActions {
	public static boolean canStartBisect(@Nullable RepoState state) {
		// A null state means there is no repository, so a start is refused.
		return state != null && state.getOperationState() == RepoOperationState.NONE;
	}

	public static void confirmStartBisect(@NotNull RepoState state, ServiceContext services) {
		// Both answers start a bisect: the callback marks HEAD bad on confirm and leaves it
		// unmarked on cancel.
		new ConfirmationDialog("sgBisectStartConfirm", "Start Bisect", "Should the bisect be started with a bad commit?", "You need to mark 1 commit as good and 1 commit as bad before Git can start the binary search.", "Start Bisect with Bad HEAD", "Start Bisect", true, false, services.getWindow())
				.show(new BisectStartConfirmCallback(state, services));
	}

	@Nullable
	public static BisectState findBisectResult(@Nullable RepoState state) {
		// Returns null both for a missing repository and for one that is not bisecting, so
		// BisectMenuAction treats either case as not applicable.
		return state != null && state.getOperationState() == RepoOperationState.BISECTING ? state.getBisectState() : null;
	}

	public static void markGood(@Nullable CommitId commit, @NotNull RepoState state, @Nullable CommitSelector callback, ServiceContext services) {
		// The listener is taken from the callback so that the task can reselect HEAD after the
		// mark moves it; with a null callback the task skips reselection.
		SelectionListener selectionListener = callback != null ? callback.getSelectionListener() : null;
		services.getExecutor().submit(new BisectGoodAction(state, commit, selectionListener, callback, services.getReporter()), new TaskTitle("Bisect good"));
	}

	public static void markBad(@Nullable CommitId commit, @NotNull RepoState state, @Nullable CommitSelector callback, ServiceContext services) {
		SelectionListener selectionListener = callback != null ? callback.getSelectionListener() : null;
		services.getExecutor().submit(new BisectBadAction(state, commit, selectionListener, callback, services.getReporter()), new TaskTitle("Bisect bad"));
	}

	public static void resetBisect(@NotNull RepoState context, ServiceContext services) {
		services.getExecutor().submit(new BisectResetAction(context), new TaskTitle("Bisect reset"));
	}

	/**
	 * Reached from BisectStartConfirmCallback once the dialog is answered; with bad set, HEAD is
	 * marked bad right after the start.
	 */
	static void startBisect(boolean bad, Repository3 state, TaskExecutor executor) {
		executor.submit(new BisectStartAction(state, bad), new TaskTitle("Start bisect"));
	}
}
