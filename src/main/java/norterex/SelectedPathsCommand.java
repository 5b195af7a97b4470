package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the files selected in the window's file list, taken as paths relative to the working tree.
 */
abstract class SelectedPathsCommand extends ConfirmAction {
    protected SelectedPathsCommand(@NotNull ServiceContext context) {
        super(context);
    }

    protected abstract void perform(@NotNull Path root, @NotNull List<String> paths);

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return request.getState() != null && !request.getFiles().isEmpty();
    }

    @Override
    protected final void perform(@NotNull ActionRequest request) {
        perform(Check.notNull(request.getState()).getDirectory(), request.getFiles().stream().map(change -> change.getCurrent().getPath().getPath()).collect(Collectors.toList()));
    }
}
