package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * The blame of files of a working tree, as text to show the user.
 */
final class FileHistoryText {
    private FileHistoryText() {
    }

    /**
     * Each line of the working tree's file after the commit and author that last changed it, or as not committed yet.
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
                final RevCommit commit = blame.getSourceCommit(line);
                text.append(commit != null ? commit.abbreviate(7).name() + ' ' + blame.getSourceAuthor(line).getName() : "Not Committed Yet")
                    .append(": ").append(blame.getResultContents().getString(line)).append('\n');
            }
        }
        return text.toString();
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
