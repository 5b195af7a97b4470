package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Joins the selected commits, a line of commits that ends at HEAD, into one commit that carries their messages.
 */
final class JoinCommitsAction extends CommitAction {
	JoinCommitsAction(@NotNull Repo repo, @NotNull OperationRunner operationRunner, @NotNull ServiceContext serviceContext) {
		super("Join Commits", repo, serviceContext, operationRunner);
	}

	@Override
	protected boolean canRun(@NotNull CommitSelection selection) {
		final List<CommitEntry> line = lineFromHead(selection.getEntries());
		return line != null && line.size() > 1 && line.get(line.size() - 1).isRegularCommit();
	}

	@Override
	protected void run(@NotNull CommitSelection selection) {
		final List<CommitEntry> line = Check.notNull(lineFromHead(selection.getEntries()));
		final CommitEntry oldest = line.get(line.size() - 1);
		final CommitId base = oldest.getCommit().getParentIds().get(0);
		RepoJob.start(getTitle(), oldest.getRoot(), serviceContext, (git, reporter, clientFlags) -> {
			final List<String> messages = new ArrayList<>();
			for (int i = line.size() - 1; i >= 0; i--) {
				messages.add(git.readMessage(line.get(i).getCommitId().getHash()));
			}
			git.resetSoft(base);
			git.commit(String.join("\n\n", messages), false, false, false, true, reporter);
		});
	}

	/**
	 * The commits from HEAD down, each the only child of the next; null where they don't form such a line.
	 */
	@Nullable
	static List<CommitEntry> lineFromHead(@NotNull List<CommitEntry> commits) {
		CommitEntry current = null;
		for (CommitEntry commit : commits) {
			if (commit.isCurrent()) {
				current = commit;
			}
		}
		if (current == null) {
			return null;
		}
		final List<CommitEntry> line = new ArrayList<>(List.of(current));
		while (line.size() < commits.size()) {
			CommitEntry next = null;
			for (CommitEntry commit : commits) {
				if (current.isOnlyChildOf(commit)) {
					next = commit;
				}
			}
			if (next == null) {
				return null;
			}
			line.add(next);
			current = next;
		}
		return line;
	}
}
