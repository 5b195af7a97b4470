package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefreshState {
    private final int revision;
    private final CommitNet treeCache;
    private final RefBundle bundle;
    private final TreeIndexer indexer;
    private final Set changedIds;
    private final Map statuses;
    private final RefStamp stamp;
    private final ScanOutcome result;
    private LogModel lease;

    @Nullable
    public static RefreshState findState(@NotNull RepositoryContext context) {
        RepositoryModel repository = context.getRepository();
        return repository == null ? null : repository.getSnapshot(context);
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
}
