package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Squashes the selected commits, a line of commits that ends at HEAD, into one commit with a message the user
 * edits, starting from the oldest commit's message.
 */
final class SquashAction extends CommitAction {
    SquashAction(@NotNull Repo repo, @NotNull ServiceContext serviceContext, @NotNull OperationRunner operationRunner, @NotNull LogViewInfo viewInfo) {
        super("Squash Commits", repo, serviceContext, operationRunner);
    }

    @Override
    protected boolean canRun(@NotNull CommitSelection selection) {
        final List<CommitEntry> line = JoinCommitsAction.lineFromHead(selection.getEntries());
        return line != null && line.size() > 1 && line.get(line.size() - 1).isRegularCommit();
    }

    @Override
    protected void run(@NotNull CommitSelection selection) {
        final List<CommitEntry> line = Check.notNull(JoinCommitsAction.lineFromHead(selection.getEntries()));
        final CommitEntry oldest = line.get(line.size() - 1);
        final String oldestMessage = RepoJob.read(getTitle(), oldest.getRoot(), serviceContext, git -> git.readMessage(oldest.getCommitId().getHash()));
        if (oldestMessage == null) {
            return;
        }
        final String message = RepositoryJobAction.askText(serviceContext, "sgSquashCommits", getTitle(), "Squash " + line.size() + " commits into one", "The message of the new commit.", "Message:", oldestMessage);
        if (message == null || message.isBlank()) {
            return;
        }
        final CommitId base = oldest.getCommit().getParentIds().get(0);
        RepoJob.start(getTitle(), oldest.getRoot(), serviceContext, (git, reporter, clientFlags) -> {
            git.resetSoft(base);
            git.commit(message, false, false, false, true, reporter);
        });
    }
}
