/*
 * Opens the repository at the given root with JGit, asks for the newest commit that touched the
 * first selected path, and tells the browse controller to show it by hash. An empty history or a
 * read failure is reported in an error dialog instead.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Selects in the Log the last commit that changed the first selected file.
 */
final class ShowInLogCommand extends SelectedPathsCommand {
    private static final String TITLE = "Show in Log";

    @NotNull
    private final BrowseController log;

    ShowInLogCommand(@NotNull ContextProvider contextProvider, @NotNull BrowseController log, @NotNull CommitFilter commitFilter, @NotNull ServiceContext context) {
        super(context);
        this.log = log;
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        try (Git git = Git.open(root.toFile())) {
            // The limit of one keeps only the newest commit that changed the path; any further
            // selected paths are ignored.
            Iterator<RevCommit> commits = git.log().addPath(paths.get(0)).setMaxCount(1).call().iterator();
            if (!commits.hasNext()) {
                MessageDialogs.showError(TITLE, "No commit changed the file", "'" + paths.get(0) + "' is in no commit.", this.context.getDialogOwner());
                return;
            }
            // name() gives the commit's full hexadecimal hash.
            this.log.showCommit(commits.next().name());
        } catch (IOException | GitAPIException e) {
            // String.valueOf turns a null exception message into the text "null".
            MessageDialogs.showError(TITLE, "Failed to read the history", String.valueOf(e.getMessage()), this.context.getDialogOwner());
        }
    }
}
