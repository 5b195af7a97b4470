/*
 * Resolves a conflicted submodule path by checking out the chosen stage's commit inside the
 * submodule, then optionally staging the path, and finally requesting a refresh of the entry. A
 * null target stage skips the checkout, so only staging and refresh happen; this is how "leave as
 * is" is carried out. Before checking out, it can ask for confirmation, and it requires the
 * submodule to be clean.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ResolveSubmoduleOperation
        extends RepoOperation {

    private final EntryStage targetStage;
    private final boolean stageAfter;
    private final boolean checkModified;
    @NotNull
    private final ProgressMonitor progress;

    public ResolveSubmoduleOperation(@NotNull RepoRef commit, @Nullable EntryStage targetStage, boolean stageAfter, boolean checkModified, @NotNull ProgressMonitor progressMonitor) {
        super(Collections.singleton(commit));

        this.targetStage = targetStage;
        this.stageAfter = stageAfter;
        this.checkModified = checkModified;
        this.progress = progressMonitor;
    }

    @Override
    @Nullable
    protected TaskResult execute(List list, RepoContext errorHandler, TaskContext flags, ResultSink subTask, ClientFlags resultSink, ProtocolFlags updateFlags) throws ExecutionException {
        log.info("Resolve " + list + " (targetStage=" + this.targetStage + ")");
        Reporter reporter = flags.getReporter();
        if(this.targetStage != null) {
            // The constructor wraps one RepoRef, so exactly one path is expected.
            Check.check(list.size() == 1);
            PathPrefix index = (PathPrefix)list.get(0);
            CommitId commit = errorHandler.commitsFor((Integer)null).resolve(index, this.targetStage);
            // A stage with no commit recorded for this path aborts the whole operation with
            // ExecutionException.
            if(commit == null) {
                throw new ExecutionException("Can\'t determine \'" + this.targetStage.getLabel() + "\' commit for " + index);
            } else {
                GitRepository2 repository = errorHandler.getRepository();
                GitConfig fileSystem = repository.getFileSystem();
                Path path = errorHandler.getPathResolver().toPath(index);
                // The submodule working tree counts as expected if it matches the gitlink of
                // either side. If neither matches, or the path has no tree entry, declining the
                // prompt returns before anything is changed.
                if(this.checkModified) {
                    TreeFile treeFile = TreeSource.open(repository.getRepository(), Options2.DEFAULT).find(index);
                    // ask before overwriting unless the submodule is at the "ours" or the "theirs" commit
                    if((treeFile == null || !isSubmoduleCheckedOut(path, treeFile.getEntry(EntryStage.OURS), fileSystem) && !isSubmoduleCheckedOut(path, treeFile.getEntry(EntryStage.THEIRS), fileSystem))
                            && !Dialogs.confirm("sgResolveManuallyModified", Messages.getResources(), "Do you want to overwrite the current submodule pointer?", "The current submodule pointer will be lost when continuing.", "Overwrite", true, this.progress)) {
                        return null;
                    }
                }

                RepoLocation location = new RepoLocation(path);

                try (RepoContext submoduleContext = errorHandler.getClientFactory().createClientEnvironment(location)) {
                    // Uncommitted changes inside the submodule abort the resolve instead of being
                    // overwritten by the checkout.
                    if(!submoduleContext.getStatusScanner().isClean(false, StatusOptions.NONE)) {
                        throw new ExecutionException("Submodule \'" + index + "\' is not entirely clean");
                    }

                    submoduleContext.getCheckoutOps().checkout(new CheckoutCommit(commit), null, false, false, false, reporter, resultSink);
                }
            }
        }

        // Staging runs even without a checkout, which marks the conflict resolved at the current
        // pointer.
        if(this.stageAfter) {
            errorHandler.getIndexOperation().apply(list, false, reporter, resultSink);
        }

        subTask.update(list, FileUpdate.REFRESH, false);
        return null;
    }

    /**
     * Only gitlink entries can match; a missing entry or any other type gives false without
     * reading the disk.
     */
    private static boolean isSubmoduleCheckedOut(@NotNull Path path, @Nullable TreeEntry treeEntry, @NotNull GitConfig fileSystem) {
        return treeEntry != null && treeEntry.getEntryType() == EntryType.GITLINK?IndexStatusScanner.isContentEqual(path, treeEntry.getObjectId(), fileSystem):false;
    }
}
