package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the selected files of the working tree in the compare window, or the diff tool the settings choose.
 */
final class CompareCommand extends ConfirmAction {
    CompareCommand(@NotNull LogFollower logFollower, @NotNull ServiceContext context, @Nullable CompareSettings settings,
                   @NotNull CompareRegistry registry, @NotNull LogPanelOwner logView) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return request.getState() != null && !request.getFiles().isEmpty();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        CompareWindows.selection(Check.notNull(context.getApplication()), context.getProgressMonitor()).handleSelectedFiles(request.getFiles());
    }
}
