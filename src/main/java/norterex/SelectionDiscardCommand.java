/*
 * Discards the working-tree changes of the files selected in the Log window. The base class starts
 * the job and passes in the paths, which go straight to the executor's discard call; the title
 * comes from DiscardTexts.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Discards the changes of the files selected in the Log window.
 */
final class SelectionDiscardCommand extends SelectionGitCommand {
    SelectionDiscardCommand(@NotNull SelectionChecker selection, @NotNull ServiceContext context) {
        super(selection, context);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return DiscardTexts.title();
    }

    @Override
    protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
        executor.discard(paths);
    }
}
