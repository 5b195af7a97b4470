/*
 * Asks for confirmation, then cherry-picks the given commits one by one in a background job, in
 * list order. A wrapping Reporter forwards each message and collects it. The first reported
 * conflict stops the loop with an exception that carries the collected messages.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected commits onto the current branch, once the user confirms.
 */
public final class CherryPickAction extends SelectedCommitsAction {
	public CherryPickAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Cherry-pick");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits) {
		if (!checkNoOperation(repository) || !confirm("sgCherryPick", "Cherry-pick " + commits.size() + " commit(s)?", "The commits are applied onto the current branch.", "Cherry-pick")) {
			return;
		}
		runJob(repository, (git, reporter, clientFlags) -> {
			final CherryPickCommand command = new CherryPickCommand(repository, repository.getEnvironment());
			final StringBuilder messages = new StringBuilder();
			// A one-element array because the anonymous Reporter cannot assign a local variable of
			// the lambda.
			final GitException[] stop = new GitException[1];
			final Reporter stops = new Reporter() {
				@Override
				public void report(@NotNull String message) {
					messages.append(message).append('\n');
					reporter.report(message);
				}

				@Override
				public void reportConflicts() {
					// Only records the failure; the loop below throws it after the current
					// cherry-pick returns.
					stop[0] = new GitException(messages.toString().trim());
				}
			};
			for (CommitId commit : commits) {
				command.cherryPick(commit, null, true, false, false, UrlFactory.ROOT, stops);
				// The remaining commits are skipped once one commit has reported conflicts.
				if (stop[0] != null) {
					throw stop[0];
				}
			}
		});
	}
}
