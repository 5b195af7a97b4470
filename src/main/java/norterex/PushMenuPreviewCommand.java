/*
 * Opens the repository with JGit, takes the current branch's tracking branch from its config, and
 * lists the commits in upstream..HEAD, one per line, in a message dialog. accepts relies on
 * BranchStatus, but perform re-reads the config and shows an error when the upstream or HEAD does
 * not resolve. IO and JGit failures also end in an error dialog.
 */
package norterex;

import java.io.IOException;

import com.miratra.norterex.RepositoryProvider;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the commits a push of the current branch would send to its upstream.
 */
final class PushMenuPreviewCommand extends ConfirmAction {
    private static final String TITLE = "Push Preview";

    PushMenuPreviewCommand(@NotNull RepositoryProvider repositories, @NotNull ServiceContext context, @NotNull CommitSettings commitSettings, @NotNull LogViewInfo viewInfo) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        RepoState state = request.getState();
        return state != null && BranchStatus.of(state).hasUpstream();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        StringBuilder commits = new StringBuilder();
        // Closing the Git opened here also closes its repository.
        try (Git git = Git.open(Check.notNull(request.getState()).getDirectory().toFile())) {
            Repository repository = git.getRepository();
            String upstream = new BranchConfig(repository.getConfig(), repository.getBranch()).getTrackingBranch();
            ObjectId upstreamId = upstream != null ? repository.resolve(upstream) : null;
            ObjectId head = repository.resolve("HEAD");
            // The upstream ref may be configured but not yet fetched, which leaves upstreamId
            // null.
            if (upstreamId == null || head == null) {
                MessageDialogs.showError(TITLE, "The branch has no upstream", "Fetch or set the upstream of " + repository.getBranch() + " first.", this.context.getDialogOwner());
                return;
            }
            // addRange yields the commits reachable from HEAD but not from the upstream, which are
            // what a push would send.
            for (RevCommit commit : git.log().addRange(upstreamId, head).call()) {
                // Each line is a 7-character hash prefix followed by the subject, for example
                // 1a2b3c4 Fix typo.
                commits.append(commit.abbreviate(7).name()).append(' ').append(commit.getShortMessage()).append('\n');
            }
            MessageDialogs.show("pushPreview", TITLE, commits.length() == 0 ? "Nothing to push to " + upstream : "Commits to push to " + upstream, commits.toString(), false,
                this.context.getDialogOwner());
        } catch (IOException | GitAPIException e) {
            MessageDialogs.showError(TITLE, "Failed to read the commits to push", String.valueOf(e.getMessage()), this.context.getDialogOwner());
        }
    }
}
