/*
 * Starts a review of the checked-out branch. It lists the repository's refs and offers every other
 * local branch as the target. On a choice, it submits a pull-request entry from the current branch
 * into that target. No checked-out branch, a failed listing or no other branch each end the
 * command before the choice dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a review of the current branch of the repository in view: a pull request into the branch the user picks,
 * kept among the repository's reviews.
 */
final class StartReviewAction extends ReviewCommand {
    private static final String title = "Start Review";

    StartReviewAction(@NotNull RepositoryServices services, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
        super(applyContext, mainContext);
    }

    @Override
    protected void execute(@NotNull RepoState repository) {
        final RefName current = repository.getCurrentRef();
        if (current == null) {
            MessageDialogs.showError(title, "No branch is checked out", "Check out the branch to review first.", mainContext.getWindow());
            return;
        }
        final List<String> refs = RepoJob.read(title, repository, mainContext, RepoCommandExecutor::listRefs);
        // A null list ends the command without further dialogs here.
        if (refs == null) {
            return;
        }
        final List<String> targets = new ArrayList<>();
        for (String line : refs) {
            // Takes the third tab-separated field of each line as the full ref name; the limit -1
            // keeps empty trailing fields.
            final String name = line.split("\t", -1)[2];
            // Only local branches count, and the checked-out branch is left out as a target.
            if (name.startsWith("refs/heads/") && !name.equals(current.getFullName())) {
                targets.add(name);
            }
        }
        if (targets.isEmpty()) {
            MessageDialogs.showInformation("sgStartReview", title, "There is no other branch to review '" + current.getShortName() + "' against.", "", false, mainContext.getWindow());
            return;
        }
        final ChoiceDialog dialog = new ChoiceDialog("sgStartReview", title, "Review '" + current.getShortName() + "' for merging into:", "", targets, 0, mainContext.getWindow());
        dialog.open(index -> {
            // A negative index means the dialog closed without a choice.
            if (index < 0) {
                return;
            }
            new ReviewChange(mainContext, repository, mainContext.getWindow(),
                    user -> List.of(ReviewEntry.pullRequest(user, current.getFullName(), targets.get(index)))).submit(title);
        });
    }
}
