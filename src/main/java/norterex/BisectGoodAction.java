/*
 * Background task that marks a commit good in the running bisect and reselects HEAD if that moved
 * it. execute reads HEAD, runs BisectGoodStep through StepRunner, reads HEAD again and compares
 * the two ids.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class BisectGoodAction extends RepositoryTask {
	final CommitId branch;
	final SelectionListener listener;
	final CommitSelector selector;

	BisectGoodAction(Repository3 state, CommitId branch, SelectionListener listener, CommitSelector selector, Reporter reporter) {
		super(state, reporter);

		this.branch = branch;
		this.listener = listener;
		this.selector = selector;
	}

	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.debug("Bisect " + ref + " good");

		// Reading HEAD before and after shows whether Git checked out a new candidate; for
		// example, equal ids leave the selection untouched.
		CommitId oldHead = context.getHeadState().getCommitId();
		StepRunner.run(new BisectGoodStep(this, context), RefreshMode.on, context, null, progress, notifier, clientFlags, protocolFlags);
		CommitId newHead = context.getHeadState().getCommitId();

		// The repository change is only announced in this branch, so it is skipped when no
		// listener was supplied.
		if (listener != null && !Objects.equals(oldHead, newHead)) {
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, false);
			// The deferred result replaces the selection with the new HEAD.
			return finisher -> selector.select(new CommitSelection(newHead, null, SelectionMode.SET, true, true), false, listener);
		}

		return null;
	}
}
