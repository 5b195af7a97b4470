package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.jetbrains.annotations.NotNull;

/**
 * Shows how the files selected in the Log window differ in the working tree from the index.
 */
final class CompareSelectionAction extends SelectionFileAction {
    @NotNull
    private final ProgressMonitor monitor;

    CompareSelectionAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull ProgressMonitor monitor) {
        super(repo, selection, "Compare");
        this.monitor = monitor;
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Git git = Git.open(root.toFile())) {
            git.diff().setPathFilter(PathFilterGroup.createFromStrings(paths)).setOutputStream(out).call();
        } catch (IOException | GitAPIException e) {
            MessageDialogs.showError(getTitle(), "Failed to compare the files", String.valueOf(e.getMessage()), this.monitor);
            return;
        }
        String diff = out.toString(StandardCharsets.UTF_8);
        MessageDialogs.show("compareSelection", getTitle(), diff.isEmpty() ? "The files have no changes" : String.join(", ", paths), diff, false, this.monitor);
    }
}
