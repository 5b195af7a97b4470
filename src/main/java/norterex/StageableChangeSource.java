/*
 * Supplies the two sides of one file's diff and writes edits back, either as HEAD against index or
 * as index against working tree. useCurrentCompare picks the comparison from the file's staged and
 * working tree state, the compare types and the policy given at construction, and stores it in
 * resolvedCompareType. getChangePair and getChangeSnapshot both call useCurrentCompare.
 * saveChanges, revertChanges and getCompareType only read the stored value, so one of the loading
 * methods has to run first. Failures from the repository layer come out as IOException.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StageableChangeSource implements ChangesSource {

    private final RepositoryFile revision;
    @NotNull
    private final CompareType defaultCompareType;
    @NotNull
    private final CompareType currentCompareType;
    /**
     * Receives the view's includeIgnored value; when false, any policy other than NONE falls back
     * to defaultCompareType.
     */
    private final boolean autoResolve;
    private final CompareTypePolicy compareTypePolicy;
    private final DateFormatSource dateFormatSource;
    /**
     * Set by each useCurrentCompare call and null until the first one.
     */
    private CompareType resolvedCompareType;

    public StageableChangeSource(@NotNull RepositoryFile revision,
            @NotNull CompareType defaultCompareType,
            @NotNull CompareType currentCompareType,
            boolean autoResolve,
            @NotNull CompareTypePolicy compareTypePolicy,
            @NotNull DateFormatSource dateFormatSource) {
        this.revision = revision;
        this.defaultCompareType = defaultCompareType;
        this.currentCompareType = currentCompareType;
        this.autoResolve = autoResolve;
        this.compareTypePolicy = compareTypePolicy;
        this.dateFormatSource = dateFormatSource;
    }

    @Override
    public Repository3 getFileSystem() {
        return ((RepositoryAware) revision).getRepository();
    }

    @Override
    public PathPrefix getLocation() {
        return revision.getPath();
    }

    @Override
    public Object getCacheKey() {
        // The file object itself keys any cached result.
        return revision;
    }

    @Override
    @Nullable
    public ConflictedEntry createTask(RepoContext taskContext) {
        // A task exists only for a conflicted index entry; any other file gets null.
        if (revision.getIndexState() != IndexState.CONFLICTED) {
            return null;
        }
        return ConflictedEntry.find(revision.getIndexEntry().getUrl(), taskContext.getRepository());
    }

    @Override
    @Nullable
    public ChangePair getChangePair(RepoReader progress) throws IOException {
        try {
            PathPrefix repoRef = revision.getWorkingFile().getRepositoryRoot();
            boolean useCurrentCompare = useCurrentCompare();
            Repository3 repository = ((RepositoryAware) revision).getRepository();
            // Index against working tree: the tree side is built with the index node as its
            // counterpart. Otherwise HEAD is paired with the index.
            if (useCurrentCompare) {
                ChangeNode top = ChangeNode.createFromIndex(repoRef, repository, RevisionSpec.INDEX, progress);
                ChangeNode bottom = ChangeNode.createFromTree(repoRef, repository, progress, top);
                return ChangeNode.pair(top, bottom);
            }

            ChangeNode index = ChangeNode.createFromIndex(repoRef, repository, RevisionSpec.INDEX, progress);
            ChangeNode head = ChangeNode.createFromIndex(repoRef, repository, RevisionSpec.HEAD, progress);
            return ChangeNode.pair(head, index);

        } catch (ExecutionException x) {
            // Wrapped so callers deal only with IOException.
            throw new IOException(x);
        }
    }

    @Override
    public ChangeSnapshot getChangeSnapshot(RepoReader progress, boolean ignoreEmpty) throws IOException {
        try {
            DateFormat dateFormat = dateFormatSource.getFormats().getDateFormat();
            PathPrefix repoRef = revision.getWorkingFile().getRepositoryRoot();
            PathPrefix resolveRef = repoRef;
            RenameInfo condition = revision.getRename();
            // A non-trivial rename lets the working tree load fall back to the source path when
            // nothing is found at the current location.
            if (condition != null && !condition.isTrivial()) {
                resolveRef = PathPrefix.of(condition.getSourcePath());
            }
            boolean withComments = WorkingTreeContent.LARGE_FILES.isEnabled();
            StreamHolder working = ContentLoader.loadWorkingTree(repoRef, dateFormat, progress, withComments);
            if (working == null && resolveRef != repoRef) {
                working = ContentLoader.loadWorkingTree(resolveRef, dateFormat, progress, withComments);
            }

            boolean useCurrentCompare = useCurrentCompare();

            // The merge and uncomputed flags start from the chosen comparison and are cleared
            // below when the loaded working tree content cannot be used.
            boolean leftMerged = useCurrentCompare;
            boolean rightMerged = true;
            boolean rightUncomputed = useCurrentCompare;

            StreamHolder head;
            StreamHolder index;
            LineUtil headInfo;
            LineUtil indexInfo;
            if (useCurrentCompare) {
                head = working;

                DiffResultPair comment = WorkingTreeContent.load(
                        RepoPaths.resolve(progress.getSession().getRoot(), repoRef), progress, repoRef, dateFormat);
                index = comment != null ? (StreamHolder) comment.first : null;
                // A null load result, or a FALSE second value, turns off all three flags.
                if (comment == null || Boolean.FALSE.equals(comment.second)) {
                    leftMerged = false;
                    rightMerged = false;
                    rightUncomputed = false;
                }

                CommitQuery node = new CommitQuery(getFileSystem(), repoRef);
                LineUtil working1 = ChangesSource.loadLineUtil(node, progress.getSession().getSettings());
                // When the loaded LineUtil is SPECIAL, the head side uses NORMAL. Otherwise the
                // head side gets null, and the index side keeps the loaded value in both cases.
                headInfo = working1 == LineUtil.SPECIAL ? LineUtil.NORMAL : null;
                indexInfo = working1;
            } else {
                // For the HEAD comparison, the HEAD snapshot is read from resolveRef, so a renamed
                // file is looked up under its source path. The content loaded above becomes the
                // index side.
                head = ContentLoader.loadSnapshot(progress, resolveRef, RevisionSpec.HEAD, dateFormat, withComments);
                index = working;
                headInfo = LineUtil.NORMAL;
                indexInfo = LineUtil.NORMAL;
            }


            // Merging needs both sides present and ignoreEmpty false. For example, in working tree
            // mode with a usable load and ignoreEmpty false, both merge flags end up true, while
            // ignoreEmpty true clears both.
            boolean allMerged = head != null && index != null && !ignoreEmpty;

            return new ChangeSnapshot(head, index, leftMerged && allMerged, rightMerged && allMerged,
                                      useCurrentCompare, rightUncomputed, headInfo, indexInfo);
        } catch (ExecutionException x) {
            throw new IOException(x);
        }
    }

    @Override
    public void saveChanges(@NotNull List barList, @NotNull TargetSide progress, @NotNull ApplyTarget composite, @NotNull RepoContext taskContext)
            throws IOException {
        // Saving works only in working tree mode, where edits go into the index entry. In any
        // other mode, including before the type is resolved, it throws.
        if (resolvedCompareType == CompareType.UNSTAGED) {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getIndexEntry());
            ChangesSource.writeChangesInEnvironment(node.getRepoRef(), barList, progress, composite, taskContext);
        } else {
            throw new UncheckedException();
        }


    }

    @Override
    public void revertChanges(@NotNull List barList, @NotNull TargetSide progress, @NotNull ApplyTarget composite, @NotNull RepoContext taskContext)
            throws IOException {
        // Working tree mode writes reverted lines straight into the working file; otherwise they
        // are written into the index entry.
        if (resolvedCompareType == CompareType.UNSTAGED) {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getWorkingEntry());
            ChangesSource.writeChanges(node.getRepoRef(), barList, progress, composite);
        } else {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getIndexEntry());
            ChangesSource.writeChangesInEnvironment(node.getRepoRef(), barList, progress, composite, taskContext);
        }

    }

    @NotNull
    public CompareType getCompareType() {
        // Null until getChangePair or getChangeSnapshot has run.
        return resolvedCompareType;
    }

    private boolean useCurrentCompare() {
        // Collects which comparisons the file can show: STAGED when the index holds staged
        // changes, UNSTAGED when the working tree differs.
        Set resolvedTypes = new HashSet<>();
        if (IndexState.hasStagedChanges(revision.getIndexState())) {
            resolvedTypes.add(CompareType.STAGED);
        }
        if (!WorktreeState.isUnchanged(revision.getWorkingTreeState())) {
            resolvedTypes.add(CompareType.UNSTAGED);
        }

        // Example of the resolution order: a file with only staged changes, default UNSTAGED,
        // policy PREFER_DEFINED and autoResolve true. The policy is not NONE and the set {STAGED}
        // is not empty. The current type is not preferred and the default is not in the set, so
        // the single entry STAGED wins.
        if (compareTypePolicy == CompareTypePolicy.NONE) {
            resolvedCompareType = currentCompareType;
        } else if (resolvedTypes.isEmpty() || !autoResolve) {
            resolvedCompareType = defaultCompareType;
        } else if (resolvedTypes.contains(currentCompareType) && compareTypePolicy == CompareTypePolicy.PREFER_CURRENT) {
            resolvedCompareType = currentCompareType;
        } else if (resolvedTypes.contains(defaultCompareType)) {
            resolvedCompareType = defaultCompareType;
        } else {
            // Reached only when neither the preferred current type nor the default is in the set;
            // the check asserts that exactly one type remains.
            Check.isTrue(resolvedTypes.size() == 1);
            resolvedCompareType = (CompareType) resolvedTypes.iterator().next();
        }

        // True tells the caller to use index against working tree.
        return resolvedCompareType == CompareType.UNSTAGED;
    }

}
