package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * The history and the blame of files of a working tree, as text to show the user.
 */
final class FileHistoryText {
    private FileHistoryText() {
    }

    /**
     * The commits that changed one of the paths, newest first: a line each, or with 'full' the author, date and whole
     * message of each.
     */
    @NotNull
    static String history(@NotNull Path root, @NotNull List<String> paths, boolean full) throws IOException, GitAPIException {
        StringBuilder text = new StringBuilder();
        try (Git git = Git.open(root.toFile())) {
            LogCommand log = git.log();
            paths.forEach(log::addPath);
            for (RevCommit commit : log.call()) {
                if (full) {
                    text.append("commit ").append(commit.name()).append('\n')
                        .append("Author: ").append(commit.getAuthorIdent().getName()).append(" <").append(commit.getAuthorIdent().getEmailAddress()).append(">\n")
                        .append("Date:   ").append(DateFormat.getDateTimeInstance().format(commit.getAuthorIdent().getWhen())).append("\n\n")
                        .append(commit.getFullMessage()).append('\n');
                } else {
                    text.append(commit.abbreviate(7).name()).append(' ').append(commit.getAuthorIdent().getName()).append(": ").append(commit.getShortMessage()).append('\n');
                }
            }
        }
        return text.toString();
    }

    /**
     * Each line of the file as committed at HEAD, after the commit and author that last changed it.
     */
    @NotNull
    static String blame(@NotNull Path root, @NotNull String path) throws IOException, GitAPIException {
        StringBuilder text = new StringBuilder();
        try (Git git = Git.open(root.toFile())) {
            BlameResult blame = git.blame().setFilePath(path).call();
            if (blame == null) {
                throw new IOException("'" + path + "' is not tracked.");
            }
            for (int line = 0; line < blame.getResultContents().size(); line++) {
                text.append(blame.getSourceCommit(line).abbreviate(7).name()).append(' ').append(blame.getSourceAuthor(line).getName())
                    .append(": ").append(blame.getResultContents().getString(line)).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Shows the history of the paths under the title; a failure is shown as such.
     */
    static void showHistory(@NotNull Path root, @NotNull List<String> paths, boolean full, @NotNull String id, @NotNull String title, @NotNull ProgressMonitor monitor) {
        try {
            MessageDialogs.show(id, title, String.join(", ", paths), history(root, paths, full), false, monitor);
        } catch (IOException | GitAPIException e) {
            MessageDialogs.showError(title, "Failed to read the history", String.valueOf(e.getMessage()), monitor);
        }
    }

    /**
     * Shows the blame of the file under the title; a failure is shown as such.
     */
    static void showBlame(@NotNull Path root, @NotNull String path, @NotNull String id, @NotNull String title, @NotNull ProgressMonitor monitor) {
        try {
            MessageDialogs.show(id, title, path, blame(root, path), false, monitor);
        } catch (IOException | GitAPIException e) {
            MessageDialogs.showError(title, "Failed to blame the file", String.valueOf(e.getMessage()), monitor);
        }
    }
}
