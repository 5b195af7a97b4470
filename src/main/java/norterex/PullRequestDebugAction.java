/*
 * Development action on a Log repo. It is enabled when a repository is open and the selected graph
 * node has a commit. Run, it asks the review service to describe that commit's pull requests into
 * an output sink, then shows the text in a message dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * For development: shows what the review service knows of the pull requests of the commit selected in the Log.
 */
final class PullRequestDebugAction extends SelectAction<Repo> {
    @NotNull
    private final PullRequestReviewService reviews;

    PullRequestDebugAction(@NotNull Repo repo, @NotNull ServiceContext services, @NotNull PullRequestReviewService reviews) {
        super(repo);
        this.reviews = reviews;
        setTitle("Describe Pull Requests");
        // Works out the enabled state right after the title is set, using isEnabledFor below.
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        GraphNode node = repo.getSelectedNode();
        return repo.getRepository() != null && node != null && node.getCommitId() != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        OutputSink output = new OutputSink();
        // These Check.notNull calls restate what isEnabledFor tests: a repository, a selected node
        // and a commit id must all be present.
        this.reviews.describe(Check.notNull(repo.getRepository()), Check.notNull(Check.notNull(repo.getSelectedNode()).getCommitId()), output);
        MessageDialogs.show("pullRequestDebug", getTitle(), "Pull requests of the selected commit", output.toString(), false, repo.getOwner());
    }
}
