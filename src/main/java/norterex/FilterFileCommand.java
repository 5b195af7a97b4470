package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filters the Log to the commits that change the selected files; offered where the window filters its commits.
 */
final class FilterFileCommand extends SelectedPathsCommand {
    @Nullable
    private final CommitFilterManager filterManager;

    FilterFileCommand(@Nullable CommitFilterManager filterManager, @NotNull ServiceContext context) {
        super(context);
        this.filterManager = filterManager;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return this.filterManager != null && super.accepts(request);
    }

    @Override
    protected void perform(@NotNull Path root, @NotNull List<String> paths) {
        Check.notNull(this.filterManager).setPathFilter(paths);
    }
}
