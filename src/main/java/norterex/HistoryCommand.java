/*
 * Opens the log view for the first selected path, within its repository root.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the first selected file.
 */
final class HistoryCommand extends SelectedPathsCommand {
    HistoryCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        // Only the first path is used, and the others are ignored. The list must not be empty.
        LogView.open(Check.notNull(this.context.getApplication()), root, paths.get(0));
    }
}
