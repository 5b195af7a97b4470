package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected files to the .gitignore file at the root of their repository.
 */
final class IgnoreCommand extends ConfirmAction {
    IgnoreCommand(@NotNull ConfigFileDirectory configFiles, @NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && !state.isReadOnly() && !request.getFiles().isEmpty();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final RepoState state = Check.notNull(request.getState());
        final StringBuilder lines = new StringBuilder();
        for (FileChange change : request.getFiles()) {
            lines.append('/').append(change.getCurrent().getPath().getPath()).append('\n');
        }
        final Path ignoreFile = state.getDirectory().resolve(".gitignore");
        try {
            if (Files.exists(ignoreFile) && Files.size(ignoreFile) > 0 && !Files.readString(ignoreFile, StandardCharsets.UTF_8).endsWith("\n")) {
                lines.insert(0, '\n');
            }
            Files.writeString(ignoreFile, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e) {
            MessageDialogs.showError("Ignore", "Failed to write " + ignoreFile, String.valueOf(e.getMessage()), context.getDialogOwner());
            return;
        }
        context.getRepositoryManager().notifyChanged(state.getRepoRef(), ChangeKind.REPOSITORY, true);
    }
}
