/*
 * A Log window action over a Repo, enabled only while the repo has a state and a file change in
 * focus or selected. On run it picks the diff tool by the file's name and opens the repository
 * with JGit from the working directory. It then writes the path's blob at HEAD to a temporary file
 * and runs the tool's compare command, with that file on the left and the working tree file on the
 * right. A missing external tool or a failed read ends in a message dialog through errorHandler.
 * writeRevision and writeObject are static, and ExternalMergeAction reuses writeObject.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares the file that has the focus in the Log window, as committed at HEAD, with the working tree file in the
 * external diff tool set for its name.
 */
final class ExternalDiffAction extends SelectAction<Repo> {
    @NotNull
    private final TempFiles tempFiles;
    @NotNull
    private final DiffToolRegistry diffTools;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final ProgressMonitor errorHandler;

    ExternalDiffAction(@NotNull BrowseController browseController, @NotNull Repo repo, @NotNull Progress progress, @NotNull ProcessLauncher processLauncher,
                       @NotNull TempFiles tempFiles, @NotNull LogFollower logFollower, @NotNull DiffToolRegistry diffTools, @NotNull ProgressMonitor monitor,
                       @NotNull ProgressMonitor errorHandler) {
        super(repo);
        this.tempFiles = tempFiles;
        this.diffTools = diffTools;
        this.monitor = monitor;
        this.errorHandler = errorHandler;
        setTitle("External Diff");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        // Both values are checked here, so runOnObject can take them with Check.notNull.
        return repo.getState(true) != null && focusedPath(repo) != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        Path root = Check.notNull(repo.getState(true)).getDirectory();
        String path = Check.notNull(focusedPath(repo));
        // Tools are looked up by the bare file name, so for "src/a/Main.java" the key is
        // "Main.java".
        DiffTool tool = this.diffTools.getTool(Path.of(path).getFileName().toString());
        if (!tool.isExternal()) {
            MessageDialogs.showError(getTitle(), "No external diff tool is set", "Set a diff tool for '" + path + "' in the preferences.", this.errorHandler);
            return;
        }
        // findGitDir searches from the working directory upwards, and try-with-resources closes
        // the repository once execute returns or reading fails.
        try (Repository repository = new FileRepositoryBuilder().findGitDir(root.toFile()).build()) {
            Path head = writeRevision(repository, "HEAD", path, this.tempFiles);
            DiffTool.createCompareCommand(tool, head, path + " (HEAD)", null, root.resolve(path), path, null, null, null, null, this.monitor, new HashMap<>()).execute();
        } catch (IOException e) {
            MessageDialogs.showError(getTitle(), "Failed to read '" + path + "'", String.valueOf(e.getMessage()), this.errorHandler);
        }
    }

    @Nullable
    private static String focusedPath(@NotNull Repo repo) {
        FileChange change = repo.getFocusedFileChange();
        // Falls back to the first selected change when none has the focus; either way the path is
        // taken from the change's current side.
        if (change == null && !repo.getSelectedFileChanges().isEmpty()) {
            change = repo.getSelectedFileChanges().get(0);
        }
        return change != null ? change.getCurrent().getPath().getPath() : null;
    }

    /**
     * Writes the path's content as of the revision to a temporary file; an empty file where the revision lacks it.
     */
    @NotNull
    static Path writeRevision(@NotNull Repository repository, @NotNull String revision, @NotNull String path, @NotNull TempFiles tempFiles) throws IOException {
        ObjectId commitId = repository.resolve(revision);
        Path file = tempFiles.createTempFile("rev-", "-" + Path.of(path).getFileName());
        // A revision that does not resolve, such as HEAD in a repository without commits, leaves
        // the temporary file empty.
        if (commitId == null) {
            return file;
        }
        try (RevWalk walk = new RevWalk(repository)) {
            RevCommit commit = walk.parseCommit(commitId);
            try (TreeWalk tree = TreeWalk.forPath(repository, path, commit.getTree())) {
                // TreeWalk.forPath gives null when the commit's tree lacks the path, for instance
                // a newly added file, and the file then stays empty.
                if (tree != null) {
                    writeObject(repository, tree.getObjectId(0), file);
                }
            }
        }
        return file;
    }

    static void writeObject(@NotNull Repository repository, @NotNull ObjectId blob, @NotNull Path file) throws IOException {
        // Copies the blob's raw bytes as the object database holds them; no filters are applied
        // here.
        try (OutputStream out = Files.newOutputStream(file)) {
            repository.open(blob).copyTo(out);
        }
    }
}
