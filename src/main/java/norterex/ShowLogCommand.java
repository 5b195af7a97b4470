package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the log of the selected files: author, date and whole message of each commit that changed them, newest first.
 */
final class ShowLogCommand extends SelectedPathsCommand {
    ShowLogCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        FileHistoryText.showHistory(root, paths, true, "showLog", "Show Log", this.context.getDialogOwner());
    }
}
