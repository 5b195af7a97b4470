/*
 * Opens the application's Log view for the first selected path within its repository root; any
 * further selected paths are ignored.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the first selected file.
 */
final class ShowLogCommand extends SelectedPathsCommand {
    ShowLogCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        LogView.open(Check.notNull(this.context.getApplication()), root, paths.get(0));
    }
}
