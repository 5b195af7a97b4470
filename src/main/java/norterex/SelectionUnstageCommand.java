/*
 * Unstages the selected paths through the repository command executor under the unstaging title. A
 * GitException from the executor is not caught here and passes to whoever calls runOn.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Unstages the files selected in the Log window.
 */
final class SelectionUnstageCommand extends SelectionGitCommand {
    SelectionUnstageCommand(@NotNull SelectionChecker selection, @NotNull ServiceContext context) {
        super(selection, context);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return UnstageTexts.title();
    }

    @Override
    protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
        executor.unstage(paths);
    }
}
