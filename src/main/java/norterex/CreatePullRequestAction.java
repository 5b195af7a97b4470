/*
 * Asks for a target branch and submits a review change holding one pull request entry from the
 * branch selected in the Log into that target. Both the enabled state and the run read the
 * selection with getState(true) and getRefName(true), so the run can rely on the values the
 * enabled check found.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a review pull request of the branch selected in the Log into the branch the user names.
 */
final class CreatePullRequestAction extends SelectAction<Repo> {
    @NotNull
    private final PullRequestReviewService service;

    CreatePullRequestAction(@NotNull Repo repo, @NotNull PullRequestReviewService service) {
        super(repo);
        this.service = service;
        setTitle("Create Pull Request...");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        // Needs both a repository state and a selected ref; otherwise the action stays disabled.
        return repo.getState(true) != null && repo.getRefName(true) != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        final String source = Check.notNull(repo.getRefName(true)).getShortName();
        final String target = RepositoryJobAction.askText(this.service.taskRunner, "createPullRequest", getTitle(), "Create a pull request of " + source,
                                                          "The pull request asks to merge " + source + " into the target branch.", "Target branch:", null);
        // A cancelled prompt gives null and an answer of only spaces counts as none; in both cases
        // nothing is submitted.
        if (target == null || target.isBlank()) {
            return;
        }
        // The target is trimmed, so " main " becomes "main"; the entry list is built for the user
        // the ReviewChange supplies.
        new ReviewChange(this.service.taskRunner, Check.notNull(repo.getState(true)), this.service.taskRunner.getProgressMonitor(),
                         user -> Collections.singletonList(ReviewEntry.pullRequest(user, source, target.trim()))).submit(getTitle());
    }
}
