/*
 * Detects renames among locally added, removed, untracked and missing files and rewrites the file
 * tree to carry the results. Entries reach track through entryAdded while the tree is built, which
 * sets renamesFound if any of them could take part in a rename. applyRenames then walks the tree,
 * collects the candidates, and feeds them to a RenameDetector. It replaces each candidate with a
 * clone from FileCloner, carrying rename info for matched pairs and none otherwise, and finally
 * reports the renames to an optional listener. applyRenames must therefore run after all entries
 * have been tracked and before the tree is sealed.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameScanner implements EntryListener {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.local.refresh");

    private final FileCloner cloner;
    private @NotNull final RootChecker rootChecker;

    /**
     * Stays true once any tracked entry was a candidate; it lets applyRenames skip the tree walk
     * entirely when no entry qualified.
     */
    private boolean renamesFound;

    public RenameScanner(@NotNull FileCloner cloner, @NotNull RootChecker rootChecker) {
        this.cloner = cloner;
        this.rootChecker = rootChecker;
    }

    public void track(WorkingTreeFile wt) {
        renamesFound |= isRenameCandidate(wt);
    }

    @Override
    public void entryInfoChanged(UrlFactory current, @Nullable EntryInfo actual) {
        // ignore
    }

    public void applyRenames(@NotNull final UrlFactory root, FileTree tree, @NotNull final RenameSettings renameSettings,
                             @NotNull final RepositoryAccess repositoryAccess, @NotNull final LogInfo logInfo,
                             @Nullable RenameListener listener, @Nullable Set reportedPaths,
                             @NotNull ScanScope scanRange) throws GitException {
        if (!renamesFound || renameSettings.getMode() == RenameMode.off) {
            return;
        }
        // The tree must still be mutable because candidates are replaced in it below.
        Check.check(!tree.isSealed());

        final List<WorkingTreeFile> candidates = new ArrayList<>();

        tree.traverse(root, TraversalOrder.preOrder, (file, info, parent, children, squashCount, isSquashFail) -> {
            // The walk's own root is always processed; any other node that is itself a root is
            // skipped together with its children.
            if (!file.equals(root) && info != null && rootChecker.isRoot(info)) {
                // Do not descend into nested roots
                return VisitResult.skipChildren;
            }

            for (final WorkingTreeFile child : children) {
                if (isRenameCandidate(child)) {
                    candidates.add(child);
                }
            }

            return VisitResult.continu;
        });

        if (candidates.isEmpty()) {
            LOG.debug("No rename candidates found");
            return;
        }

        final RenameDetector renameCommand = new RenameDetector(
                renameSettings.getDetectionOptions(), repositoryAccess, logInfo,
                RenameDetectionMode.LOCAL_CHANGES,
                new RenameDiagnostics(this, tree, candidates, scanRange, reportedPaths));
        final Map<UrlFactory, WorkingTreeFile> fileByPath = new HashMap<>();

        for (final WorkingTreeFile candidate : candidates) {
            final IndexEntry indexEntry = candidate.getIndexEntry();
            final WorktreeState lfsStatus = candidate.getWorktreeState();
            final IndexState indexStatus = indexEntry != null ? indexEntry.getStatus() : null;

            // The path is resolved against root so it matches the paths the detector hands back in
            // its callback.
            final UrlFactory path = candidate.getRelativePath().resolve(root);
            fileByPath.put(path, candidate);

            final UrlFactory oldPath = candidate.getOldPath();
            // Index state is checked before worktree state, so a file both added to the index and
            // missing from the worktree is offered as added.
            if (indexStatus == IndexState.ADDED) {
                renameCommand.add(RenameCandidate.forIndexEntry(
                        path,
                        oldPath,
                        CandidateState.added,
                        (IndexEntry) Check.notNull(indexEntry)));
                continue;
            }
            if (indexStatus == IndexState.REMOVED) {
                renameCommand.add(RenameCandidate.forIndexEntry(
                        path,
                        oldPath,
                        CandidateState.removed,
                        (IndexEntry) Check.notNull(indexEntry)));
                continue;
            }
            // Untracked files have no index entry, so their length and modification time are
            // passed instead.
            if (lfsStatus == WorktreeState.UNVERSIONED) {
                renameCommand.add(RenameCandidate.forWorkingTreeFile(
                        path,
                        oldPath,
                        CandidateState.untracked,
                        candidate.getLength(),
                        candidate.getLastModified()));
                continue;
            }
            if (lfsStatus == WorktreeState.MISSING) {
                renameCommand.add(RenameCandidate.forIndexEntry(
                        path,
                        oldPath,
                        CandidateState.missing,
                        (IndexEntry) Check.notNull(indexEntry)));
                continue;
            }
            // Candidates passed isRenameCandidate, but a candidate whose states match none of the
            // four cases above ends the scan with an exception.
            throw new UncheckedException();
        }

        final Map<WorkingTreeFile, WorkingTreeFile> cloned = new HashMap<>();

        // Both files of a pair are removed from the map, so each file takes part in at most one
        // rename; a pair whose side was already used or is not a candidate is ignored. Both clones
        // get the same from, to and score, and the boolean marks the old side as true and the new
        // side as false.
        final RenameResult renames = renameCommand.detect((from, to, score) -> {
            if (LOG.isTraceEnabled()) {
                LOG.trace("  Rename: " + from.getGitPath() + " -> " + to.getGitPath() + " (" + score + ")");
            }
            final WorkingTreeFile oldFile = fileByPath.remove(from.getPath());
            final WorkingTreeFile newFile = fileByPath.remove(to.getPath());
            if (oldFile == null || newFile == null) {
                return;
            }

            final RenameInfo oldInfo = new RenameInfo(from.getGitPath(), to.getGitPath(), score, true);
            final WorkingTreeFile newOldFile = cloner.cloneWithRename(oldFile, oldInfo);
            cloned.put(oldFile, newOldFile);

            final RenameInfo newInfo = new RenameInfo(from.getGitPath(), to.getGitPath(), score, false);
            final WorkingTreeFile newNewFile = cloner.cloneWithRename(newFile, newInfo);
            cloned.put(newFile, newNewFile);
        });

        // Candidates left unmatched are cloned without rename info, so every candidate gets a
        // replacement.
        for (final UrlFactory path : fileByPath.keySet()) {
            final WorkingTreeFile wt = fileByPath.get(path);
            final WorkingTreeFile noRename = cloner.cloneWithRename(wt, null);
            cloned.put(wt, noRename);
        }

        for (final WorkingTreeFile wt : candidates) {
            final WorkingTreeFile newWt = cloned.get(wt);
            if (newWt != null) {
                // Each replacement must succeed; a candidate no longer in the tree fails the
                // check.
                Check.check(tree.replace(wt, newWt));
            }
        }

        if (listener != null) {
            RenameReporter.report(UrlFactory.ROOT, renames, listener, renameCommand);
        }
    }

    /**
     * A file without a worktree state is never a candidate.
     */
    private boolean isRenameCandidate(WorkingTreeFile wt) {
        final WorktreeState wtLfsStatus = wt.getWorktreeState();
        if (wtLfsStatus == null) {
            return false;
        }

        final IndexState indexStatus = wt.getIndexState();
        return indexStatus == IndexState.ADDED
                || indexStatus == IndexState.REMOVED
                || wtLfsStatus == WorktreeState.UNVERSIONED
                || wtLfsStatus == WorktreeState.MISSING;
    }

    @Override
    public void entryAdded(final TreeEntry candidate) {
        track((WorkingTreeFile) candidate);
    }
}
