package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the paths of the files selected in the Log window to the clipboard, one a line.
 */
final class SelectionCopyAction extends SelectionFileAction {
    SelectionCopyAction(@NotNull Repo repo, @NotNull SelectionChecker selection) {
        super(repo, selection, "Copy Paths");
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        PullRequestAction.copyToClipboard(String.join("\n", paths));
    }
}
