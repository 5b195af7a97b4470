package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a submodule command on the submodule selected in a window's file list; it applies where one file is
 * selected and the command accepts it.
 */
final class SubmoduleFileCommand extends ConfirmAction {
    @NotNull
    private final ContextCommand command;

    SubmoduleFileCommand(@NotNull ContextCommand command, @NotNull ServiceContext context) {
        super(context);
        this.command = command;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        CommandInvocation invocation = invocationOf(request);
        return invocation != null && command.isEnabled(invocation);
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        CommandInvocation invocation = invocationOf(request);
        if (invocation != null) {
            command.execute(invocation);
        }
    }

    @Nullable
    private CommandInvocation invocationOf(@NotNull ActionRequest request) {
        RepoState state = request.getState();
        List<FileChange> files = request.getFiles();
        if (state == null || files.size() != 1) {
            return null;
        }
        return new SubmoduleInvocation(state, files.get(0).getCurrent().getPath(), context.getWindow());
    }
}
