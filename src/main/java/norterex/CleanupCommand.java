/*
 * Runs JGit's garbage collection on the repository of the request in a background job, once
 * canChange allows the change. JGit failures come back as a GitException whose message starts with
 * the command title.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/**
 * Cleans up the repository: packs its loose objects and prunes the unreachable ones, as git gc does.
 */
final class CleanupCommand extends ConfirmAction {
    private static final String TITLE = "Clean Up Repository";

    CleanupCommand(@NotNull TempFiles tempFiles, @NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        // The command is available only when the request carries a repository state.
        return request.getState() != null;
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        RepoState state = Check.notNull(request.getState());
        if (!canChange(state, TITLE, this.context.getDialogOwner())) {
            return;
        }
        RepoJob.start(TITLE, new Repository3(state.getDirectory(), this.context.getRepositoryConfig()), this.context, (executor, reporter, flags) -> {
            // The Git handle is opened per run and closed by try-with-resources, even when gc
            // fails.
            try (Git git = Git.open(state.getDirectory().toFile())) {
                git.gc().call();
            } catch (IOException | GitAPIException e) {
                // Both IO and JGit API failures are wrapped, with the cause kept.
                throw new GitException(TITLE + " failed", e);
            }
        });
    }
}
