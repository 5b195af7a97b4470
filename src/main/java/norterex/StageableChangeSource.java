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
    private final boolean autoResolve;
    private final CompareTypePolicy compareTypePolicy;
    private final DateFormatSource dateFormatSource;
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
    public RepositoryHandle getFileSystem() {
        return ((RepositoryAware) revision).getRepository();
    }

    @Override
    public RepoPath getLocation() {
        return revision.getPath();
    }

    @Override
    public Object getCacheKey() {
        return revision;
    }

    @Override
    @Nullable
    public ConflictedEntry createTask(RepoContext taskContext) {
        if (revision.getIndexState() != IndexState.CONFLICTED) {
            return null;
        }
        return ConflictedEntry.create(revision.getIndexEntry(), taskContext.getEnvironment());
    }

    @Override
    @Nullable
    public ChangePair getChangePair(OperationContext progress) throws IOException {
        try {
            RepoPath repoRef = revision.getWorkingFile().getRepositoryRoot();
            boolean useCurrentCompare = useCurrentCompare();
            GitRepository repository = (GitRepository) ((RepositoryAware) revision).getRepository();
            if (useCurrentCompare) {
                ChangeNode top = ChangeNode.createFromIndex(repoRef, repository, SnapshotKind.INDEX, progress);
                ChangeNode bottom = ChangeNode.createFromTree(repoRef, repository, progress, top);
                return ChangeNode.pair(top, bottom);
            }

            ChangeNode index = ChangeNode.createFromIndex(repoRef, repository, SnapshotKind.INDEX, progress);
            ChangeNode head = ChangeNode.createFromIndex(repoRef, repository, SnapshotKind.HEAD, progress);
            return ChangeNode.pair(head, index);

        } catch (GitException x) {
            throw new IOException(x);
        }
    }

    @Override
    public ChangeSnapshot getChangeSnapshot(OperationContext progress, boolean ignoreEmpty) throws IOException {
        try {
            DateFormat dateFormat = dateFormatSource.getFormats().getDateFormat();
            RepoPath repoRef = revision.getWorkingFile().getRepositoryRoot();
            RepoPath resolveRef = repoRef;
            RenameInfo condition = revision.getRename();
            if (condition != null && !condition.isTrivial()) {
                resolveRef = condition.getSourcePath();
            }
            boolean withComments = ChangeLoader.COMMENTS_OPTION.isEnabled();
            ContentSnapshot working = ContentLoader.loadWorkingTree(repoRef, dateFormat, progress, withComments);
            if (working == null && resolveRef != repoRef) {
                working = ContentLoader.loadWorkingTree(resolveRef, dateFormat, progress, withComments);
            }

            boolean useCurrentCompare = useCurrentCompare();

            boolean leftMerged = useCurrentCompare;
            boolean rightMerged = true;
            boolean rightUncomputed = useCurrentCompare;

            ContentSnapshot head;
            ContentSnapshot index;
            LineUtil headInfo;
            LineUtil indexInfo;
            if (useCurrentCompare) {
                head = working;

                DiffResultPair comment = ChangeLoader.loadIndexContent(
                        RepoPaths.resolve(progress.getSession().getRoot(), repoRef), progress, repoRef, dateFormat);
                index = comment != null ? (ContentSnapshot) comment.first : null;
                if (comment == null || Boolean.FALSE.equals(comment.second)) {
                    leftMerged = false;
                    rightMerged = false;
                    rightUncomputed = false;
                }

                CommitQuery node = new CommitQuery(getFileSystem(), repoRef);
                LineUtil working1 = ChangesSource.getLineMode(node, progress.getSession().getSettings());
                headInfo = working1 == LineUtil.SPECIAL ? LineUtil.NORMAL : null;
                indexInfo = working1;
            } else {
                head = ContentLoader.loadSnapshot(progress, resolveRef, SnapshotKind.HEAD, dateFormat, withComments);
                index = working;
                headInfo = LineUtil.NORMAL;
                indexInfo = LineUtil.NORMAL;
            }


            boolean allMerged = head != null && index != null && !ignoreEmpty;

            return new ChangeSnapshot(head, index, leftMerged && allMerged, rightMerged && allMerged,
                                      useCurrentCompare, rightUncomputed, headInfo, indexInfo);
        } catch (GitException x) {
            throw new IOException(x);
        }
    }

    @Override
    public void saveChanges(@NotNull List barList, @NotNull ProgressReporter progress, @NotNull WriteOptions composite, @NotNull RepoContext taskContext)
            throws IOException {
        if (resolvedCompareType == CompareType.UNSTAGED) {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getIndexEntry());
            ChangesSource.writeChangesInEnvironment(node, barList, progress, composite, taskContext);
        } else {
            throw new UncheckedException();
        }


    }

    @Override
    public void revertChanges(@NotNull List barList, @NotNull ProgressReporter progress, @NotNull WriteOptions composite, @NotNull RepoContext taskContext)
            throws IOException {
        if (resolvedCompareType == CompareType.UNSTAGED) {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getWorkingEntry());
            ChangesSource.writeChanges(node, barList, progress, composite);
        } else {
            CommitQuery node = new CommitQuery(((RepositoryAware) revision).getRepository(), revision.getIndexEntry());
            ChangesSource.writeChangesInEnvironment(node, barList, progress, composite, taskContext);
        }

    }

    @NotNull
    public CompareType getCompareType() {
        return resolvedCompareType;
    }

    private boolean useCurrentCompare() {
        Set resolvedTypes = new HashSet<>();
        if (IndexState.hasStagedChanges(revision.getIndexState())) {
            resolvedTypes.add(CompareType.STAGED);
        }
        if (!WorkingTreeState.isUnchanged(revision.getWorkingTreeState())) {
            resolvedTypes.add(CompareType.UNSTAGED);
        }

        if (compareTypePolicy == CompareTypePolicy.NONE) {
            resolvedCompareType = currentCompareType;
        } else if (resolvedTypes.isEmpty() || !autoResolve) {
            resolvedCompareType = defaultCompareType;
        } else if (resolvedTypes.contains(currentCompareType) && compareTypePolicy == CompareTypePolicy.PREFER_CURRENT) {
            resolvedCompareType = currentCompareType;
        } else if (resolvedTypes.contains(defaultCompareType)) {
            resolvedCompareType = defaultCompareType;
        } else {
            Check.isTrue(resolvedTypes.size() == 1);
            resolvedCompareType = (CompareType) resolvedTypes.iterator().next();
        }

        return resolvedCompareType == CompareType.UNSTAGED;
    }

}
