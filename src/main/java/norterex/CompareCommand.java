package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares each selected file of the working tree with its HEAD version in git's configured diff tool.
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
        final Path root = Check.notNull(request.getState()).getDirectory();
        for (FileChange change : request.getFiles()) {
            try {
                context.getProcessLauncher().launch(List.of("git", "difftool", "--no-prompt", "HEAD", "--", change.getCurrent().getPath().getPath()), root);
            }
            catch (IOException e) {
                MessageDialogs.showError("Compare", "Compare failed", String.valueOf(e.getMessage()), context.getDialogOwner());
                return;
            }
        }
    }
}
