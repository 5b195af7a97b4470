/*
 * Holds what one refresh of a repository subject produced: the shared commit cache, the ref bundle
 * and indexer built from it, the collected ref statuses, per-commit index entries, the ref stamp
 * and the scan outcome. Every field is set once in the constructor except the lease, which the
 * instance monitor guards. RepositoryModel stores these states and looks them up by the context's
 * subject.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefreshState {
    /**
     * Starts at 0 for a subject's first snapshot and grows by one with each later update of that
     * subject.
     */
    private final int revision;
    private final CommitNet treeCache;
    private final RefBundle bundle;
    private final TreeIndexer indexer;
    /**
     * Filled by updateSnapshot with the statuses from RefCollector; empty if collecting them
     * failed.
     */
    private final Set changedIds;
    /**
     * Maps each commit id of the scan state to its ref index entry.
     */
    private final Map statuses;
    /**
     * Stamp that updateSnapshot passes to load and readIndex when it builds this subject's next
     * snapshot.
     */
    private final RefStamp stamp;
    private final ScanOutcome result;
    private LogModel lease;

    @Nullable
    public static RefreshState findState(@NotNull RepositoryContext context) {
        // Null when the context has no repository model, or when no snapshot has been stored for
        // its subject yet.
        RepositoryModel repository = context.getRepository();
        return repository == null ? null : repository.getSnapshot(context);
    }

    @Nullable
    public static RefreshState of(@NotNull RepositoryNode node) {
        return node instanceof RepositoryContext ? findState((RepositoryContext) node) : null;
    }

    public RefreshState(int revision, @NotNull CommitNet treeCache, @Nullable RefBundle bundle, @Nullable TreeIndexer indexer, @NotNull Set changedIds, @NotNull Map statuses, @NotNull RefStamp stamp, @NotNull ScanOutcome result) {
        this.treeCache = treeCache;
        this.bundle = bundle;
        this.indexer = indexer;
        this.changedIds = changedIds;
        this.statuses = statuses;
        this.stamp = stamp;
        this.revision = revision;
        this.result = result;
    }

    public int getRevision() {
        return this.revision;
    }

    @NotNull
    public CommitNet getTreeCache() {
        return this.treeCache;
    }

    @Nullable
    public RefBundle getBundle() {
        return this.bundle;
    }

    @Nullable
    public TreeIndexer getIndexer() {
        return this.indexer;
    }

    @NotNull
    public Set getChangedIds() {
        // Callers cannot change the set through this view, but the view is backed by the stored
        // set and is not a copy.
        return Collections.unmodifiableSet(this.changedIds);
    }

    @NotNull
    public Map getStatuses() {
        return Collections.unmodifiableMap(this.statuses);
    }

    @NotNull
    RefStamp getStamp() {
        return this.stamp;
    }

    @NotNull
    public ScanOutcome getResult() {
        return this.result;
    }

    @Nullable
    public synchronized LogModel getLease() {
        return this.lease;
    }

    public synchronized void setLease(@Nullable LogModel lease) {
        this.lease = lease;
    }

    /**
     * A refresh state is kept only for repositories whose refs and working tree were read.
     */
    @NotNull
    public RepoStatus getStatus() {
        return RepoStatus.READY;
    }

    /**
     * The checked-out branch against the ref it is pushed to; null where HEAD is on no local branch.
     */
    @Nullable
    public BranchStatus getBranchStatus() {
        if (this.bundle == null) {
            return null;
        }
        RefName branch = this.bundle.first();
        RefName upstream = this.bundle.third();
        // Tracking holds only when an upstream exists and equals the bundle's second ref.
        boolean tracking = upstream != null && upstream.equals(this.bundle.second());
        int behindCount = 0;
        CommitId branchId = this.treeCache.getCommitOf(branch);
        CommitId upstreamId = upstream != null ? this.treeCache.getCommitOf(upstream) : null;
        // The behind count stays 0 when either ref has no commit in the cache.
        if (branchId != null && upstreamId != null) {
            Set<CommitId> reachable = new HashSet<>();
            this.treeCache.walk(Collections.singleton(branchId), (node, walk) -> reachable.add(node.getId()));
            int[] behind = {0};
            // Counts upstream commits that are not reachable from the branch; the visitor returns
            // false on shared commits. With upstream C→B→A and the branch at A, C and B are
            // counted and A is shared, so behind is 2.
            this.treeCache.walk(Collections.singleton(upstreamId), (node, walk) -> {
                if (reachable.contains(node.getId())) {
                    return false;
                }
                behind[0]++;
                return true;
            });
            behindCount = behind[0];
        }
        return BranchStatus.of(branch, upstream, tracking, behindCount);
    }
}
