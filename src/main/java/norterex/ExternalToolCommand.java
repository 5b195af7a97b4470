/*
 * Runs the external conflict solver configured for a conflicted file while a repository operation
 * is in progress. accepts enables the action only when the registry is enabled, the repository is
 * writable, an operation is in progress and files are selected. perform looks up the solver by the
 * first file's name and reports an error if none is external. Otherwise it starts a repository job
 * that reads the base, ours and theirs stages from the Git index together with the current
 * working-tree bytes, then launches the tool with the working-tree file as its output.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the first selected conflicted file in the external conflict solver set for its name: ours against theirs
 * over their base, into the working tree file.
 */
final class ExternalToolCommand extends ConfirmAction {
    private static final String TITLE = "External Conflict Solver";

    @NotNull
    private final ExternalToolRegistry tools;

    ExternalToolCommand(@NotNull TempFiles tempFiles, @NotNull ExternalToolRegistry tools, @NotNull ServiceContext context) {
        super(context);
        this.tools = tools;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        RepoState state = request.getState();
        return this.tools.isEnabled() && state != null && !state.isReadOnly() && state.isOperationInProgress() && !request.getFiles().isEmpty();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        RepoState state = Check.notNull(request.getState());
        // Only the first selected file is resolved; its repository-relative path serves both for
        // locating the working-tree file and for finding its stages in the index.
        String path = request.getFiles().get(0).getCurrent().getPath().getPath();
        // Lookup uses only the last path element, so for "src/a.txt" the patterns are matched
        // against "a.txt".
        ConflictSolverTool tool = this.tools.getConflictSolver(Path.of(path).getFileName().toString());
        // getConflictSolver returns the built-in solver when no pattern matches, so reaching this
        // branch means no external tool is set for this name.
        if (!tool.isExternal()) {
            MessageDialogs.showError(TITLE, "No external conflict solver is set", "Set a conflict solver for '" + path + "' in the preferences.", this.context.getDialogOwner());
            return;
        }
        // The working-tree file, which still holds the conflict markers, is both read as the
        // merged input and passed as the tool's output path.
        Path merged = state.getDirectory().resolve(path);
        RepoJob.start(TITLE, new Repository3(state.getDirectory(), this.context.getRepositoryConfig()), this.context, (git, reporter, flags) -> {
            // A JGit repository is opened on the directory so the index stages can be read
            // directly; try-with-resources closes it once the tool launch returns.
            try (Repository repository = new FileRepositoryBuilder().findGitDir(state.getDirectory().toFile()).build()) {
                DirCache index = repository.readDirCache();
                ResolvedFile file = new ResolvedFile(path, StandardCharsets.UTF_8);
                // Stage 2 is ours, stage 3 theirs and stage 1 the common base; a stage absent from
                // the index yields null, as for a file added on both sides, which has no base.
                ConflictSources sources = new ConflictSources(read(repository, index, path, DirCacheEntry.STAGE_2), "Ours", read(repository, index, path, DirCacheEntry.STAGE_3),
                    "Theirs", Files.readAllBytes(merged), path, read(repository, index, path, DirCacheEntry.STAGE_1), file, file, file, file);
                tool.launch(sources, merged.toString(), path, this.context.getDialogOwner());
            } catch (IOException e) {
                // IO failures are rethrown as GitException under the title so the job reports
                // them.
                throw new GitException(TITLE + " failed", e);
            }
        });
    }

    @Nullable
    private static byte[] read(@NotNull Repository repository, @NotNull DirCache index, @NotNull String path, int stage) throws IOException {
        // A null id from stageBlob yields null; otherwise the whole blob is loaded into memory.
        ObjectId blob = ExternalMergeAction.stageBlob(index, path, stage);
        return blob != null ? repository.open(blob).getBytes() : null;
    }
}
