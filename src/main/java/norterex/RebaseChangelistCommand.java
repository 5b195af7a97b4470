package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the commits the interactive rebase in progress still has to apply: the lines of its todo list.
 */
final class RebaseChangelistCommand extends ConfirmAction {
    RebaseChangelistCommand(@NotNull ServiceContext context, @NotNull EventBus eventBus) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && state.getType() == RepoStateType.REBASE && Files.exists(todoFile(state));
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final Path todo = todoFile(Check.notNull(request.getState()));
        try {
            // Lines starting with # are left out and the rest are joined with newlines; when
            // nothing is left, the dialog shows "No commits are left."
            final String remaining = Files.readString(todo, StandardCharsets.UTF_8).lines()
                    .filter(line -> !line.isBlank() && !line.startsWith("#"))
                    .reduce((a, b) -> a + "\n" + b).orElse("No commits are left.");
            MessageDialogs.showInformation("sgRebaseTodo", "Rebase", "Commits left to rebase", remaining, false, context.getDialogOwner());
        }
        catch (IOException e) {
            MessageDialogs.showError("Rebase", "Failed to read " + todo, String.valueOf(e.getMessage()), context.getDialogOwner());
        }
    }

    @NotNull
    private static Path todoFile(@NotNull RepoState state) {
        // The file is resolved against the .git folder inside the repository's directory.
        return state.getDirectory().resolve(".git").resolve("rebase-merge").resolve("git-rebase-todo");
    }
}
