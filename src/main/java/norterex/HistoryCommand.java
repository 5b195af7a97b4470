package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the commits that changed the selected files, a line each, newest first.
 */
final class HistoryCommand extends SelectedPathsCommand {
    HistoryCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        FileHistoryText.showHistory(root, paths, false, "showHistory", "Show History", this.context.getDialogOwner());
    }
}
