/*
 * Runs a git command on the Log window's selected files. accepts requires a repository state and
 * at least one selected file. perform first asks canChange, then turns the selected changes into
 * working-tree paths and starts a repository job that hands them to runOn.
 */
package norterex;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a git command on the files of the Log window's file selection, in the window's repository.
 */
abstract class SelectionGitCommand extends ConfirmAction {
    @NotNull
    private final SelectionChecker selection;

    protected SelectionGitCommand(@NotNull SelectionChecker selection, @NotNull ServiceContext context) {
        super(context);
        this.selection = selection;
    }

    @NotNull
    protected abstract String getTitle();

    protected abstract void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException;

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return request.getState() != null && !this.selection.getSelectedFiles().isEmpty();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        RepoState state = Check.notNull(request.getState());
        // If canChange returns false, nothing is run.
        if (!canChange(state, getTitle(), this.context.getDialogOwner())) {
            return;
        }
        // The paths are collected before the job starts, so the job works on the selection as it
        // was at this moment.
        List<String> paths = this.selection.getSelectedFiles().stream().map(change -> change.getCurrent().getPath().getPath()).collect(Collectors.toList());
        RepoJob.start(getTitle(), new Repository3(state.getDirectory(), this.context.getRepositoryConfig()), this.context, (git, reporter, flags) -> runOn(git, paths));
    }
}
