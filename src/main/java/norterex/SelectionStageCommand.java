/*
 * Stages the selected paths through the repository command executor under the staging title. A
 * GitException from the executor is not caught here and passes to whoever calls runOn.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stages the files selected in the Log window.
 */
final class SelectionStageCommand extends SelectionGitCommand {
    SelectionStageCommand(@NotNull SelectionChecker selection, @NotNull ServiceContext context) {
        super(selection, context);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return StageTexts.title();
    }

    @Override
    protected void runOn(@NotNull RepoCommandExecutor executor, @NotNull List<String> paths) throws GitException {
        executor.stage(paths);
    }
}
