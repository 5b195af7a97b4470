/*
 * Appends a root-anchored, escaped pattern for each chosen path to the .gitignore at the
 * repository root, then reports the repository as changed. Both entry points reduce their input to
 * one repository and a list of relative paths for the shared writer: run works from a selection of
 * index entries and perform from an action request.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected files to the .gitignore file at the root of their repository.
 */
final class IgnoreCommand extends ServiceAction {
    IgnoreCommand(@NotNull ConfigFileDirectory configFiles, @NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        final RepoState state = request.getState();
        return state != null && !state.isReadOnly() && !request.getFiles().isEmpty();
    }

    @Override
    public boolean isEnabled(@NotNull ActionEvent event) {
        return !event.selection().getEntries().isEmpty();
    }

    @Override
    public void run(@NotNull ActionEvent event) {
        // The repository is taken from the first entry only, and each entry is cast to IndexEntry,
        // so the selection must hold index entries of one repository.
        final IndexEntry first = (IndexEntry) event.selection().getEntries().get(0);
        ignore(Check.notNull(first.getRepository()), event.selection().getEntries().stream().map(entry -> ((IndexEntry) entry).getPath().getPath()).toList());
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        ignore(Check.notNull(request.getState()).getRepoRef(), request.getFiles().stream().map(change -> change.getCurrent().getPath().getPath()).toList());
    }

    private void ignore(@NotNull RepoRef repository, @NotNull List<String> paths) {
        final StringBuilder lines = new StringBuilder();
        for (String path : paths) {
            // The leading slash anchors the pattern at the root: "b.txt" becomes "/b.txt", which
            // leaves files named b.txt in subfolders alone.
            lines.append('/').append(escapePattern(path)).append('\n');
        }
        final Path ignoreFile = repository.getRootPath().resolve(".gitignore");
        try {
            // Where the file's last line has no line end, a newline goes first so the first new
            // pattern doesn't join that line.
            if (Files.exists(ignoreFile) && Files.size(ignoreFile) > 0 && !Files.readString(ignoreFile, StandardCharsets.UTF_8).endsWith("\n")) {
                lines.insert(0, '\n');
            }
            Files.writeString(ignoreFile, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e) {
            MessageDialogs.showError("Ignore", "Failed to write " + ignoreFile, String.valueOf(e.getMessage()), context.getDialogOwner());
            return;
        }
        context.getRepositoryManager().notifyChanged(repository, ChangeKind.REPOSITORY, true);
    }

    private static String escapePattern(@NotNull String path) {
        final StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            // These characters get a backslash so they match literally: "a b*.txt" becomes "a\
            // b\*.txt".
            if (c == '\\' || c == '*' || c == '?' || c == '[' || c == ' ') {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }
}
