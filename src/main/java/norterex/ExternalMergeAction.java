/*
 * A focused-file action that hands a conflicted path to the external diff tool set for its name.
 * It opens the repository with JGit, reads the index once and writes the blobs of stages 1, 2 and
 * 3 to temporary files. Ours and theirs are required, while the base is optional. The compare
 * command gets ours on the left and theirs on the right, and it gets the base with its title only
 * where stage 1 exists. A missing tool, a file without conflict, and read failures each end in an
 * error dialog.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the conflicted file that has the focus in the Log window in the external diff tool set for its name: our
 * version against theirs, over their common base.
 */
final class ExternalMergeAction extends FocusedFileAction {
    @NotNull
    private final TempFiles tempFiles;
    @NotNull
    private final DiffToolRegistry diffTools;
    @NotNull
    private final ProgressMonitor errorHandler;
    @NotNull
    private final ProgressMonitor monitor;

    ExternalMergeAction(@NotNull Repo repo, @NotNull Progress progress, @NotNull ProcessLauncher processLauncher, @NotNull TempFiles tempFiles,
                        @NotNull DiffToolRegistry diffTools, @NotNull ProgressMonitor errorHandler, @NotNull ProgressMonitor monitor) {
        super(repo);
        this.tempFiles = tempFiles;
        this.diffTools = diffTools;
        this.errorHandler = errorHandler;
        this.monitor = monitor;
        setTitle("External Merge");
        updateState();
    }

    @Override
    protected void runOn(@NotNull Repo repo, @NotNull Path root, @NotNull String path) {
        DiffTool tool = this.diffTools.getTool(Path.of(path).getFileName().toString());
        if (!tool.isExternal()) {
            MessageDialogs.showError(getTitle(), "No external diff tool is set", "Set a diff tool for '" + path + "' in the preferences.", this.errorHandler);
            return;
        }
        try (Repository repository = new FileRepositoryBuilder().findGitDir(root.toFile()).build()) {
            // Reading the index once makes all three stages come from the same snapshot.
            DirCache index = repository.readDirCache();
            Path base = writeStage(repository, index, path, DirCacheEntry.STAGE_1);
            Path ours = writeStage(repository, index, path, DirCacheEntry.STAGE_2);
            Path theirs = writeStage(repository, index, path, DirCacheEntry.STAGE_3);
            // A file that is not in conflict has only stage 0 and stops here, as does a conflict
            // lacking either side; files already written for other stages are left in place.
            if (ours == null || theirs == null) {
                MessageDialogs.showError(getTitle(), "The file is not in conflict", "'" + path + "' has no conflicting versions to merge.", this.errorHandler);
                return;
            }
            DiffTool.createCompareCommand(tool, ours, path + " (ours)", null, theirs, path + " (theirs)", null,
                base, base != null ? path + " (base)" : null, null, this.monitor, new HashMap<>()).execute();
        } catch (IOException e) {
            MessageDialogs.showError(getTitle(), "Failed to read '" + path + "'", String.valueOf(e.getMessage()), this.errorHandler);
        }
    }

    @Nullable
    private Path writeStage(@NotNull Repository repository, @NotNull DirCache index, @NotNull String path, int stage) throws IOException {
        ObjectId blob = stageBlob(index, path, stage);
        if (blob == null) {
            return null;
        }
        // The stage number goes into the prefix, so the three temporary files of one path keep
        // apart, e.g. "stage2-…-Main.java".
        Path file = this.tempFiles.createTempFile("stage" + stage + "-", "-" + Path.of(path).getFileName());
        ExternalDiffAction.writeObject(repository, blob, file);
        return file;
    }

    /**
     * The blob of the path's version at the stage of the index (1 base, 2 ours, 3 theirs); null where it has none.
     */
    @Nullable
    static ObjectId stageBlob(@NotNull DirCache index, @NotNull String path, int stage) {
        // findEntry gives the position of the path's first entry, or a negative value when it has
        // none. Entries of one path lie next to each other, ordered by stage, so the loop walks
        // forward until the path changes. With stages 1, 2 and 3 at positions 4, 5 and 6, asking
        // for stage 3 returns the entry at 6.
        for (int i = index.findEntry(path); i >= 0 && i < index.getEntryCount() && index.getEntry(i).getPathString().equals(path); i++) {
            if (index.getEntry(i).getStage() == stage) {
                return index.getEntry(i).getObjectId();
            }
        }
        return null;
    }
}
