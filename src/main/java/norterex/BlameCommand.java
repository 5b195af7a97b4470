package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows for each line of the first selected file the commit and author that last changed it.
 */
final class BlameCommand extends SelectedPathsCommand {
    BlameCommand(@NotNull LogFollower logFollower, @NotNull LabelProvider labels, @NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        FileHistoryText.showBlame(root, paths.get(0), "blame", "Blame", this.context.getDialogOwner());
    }
}
