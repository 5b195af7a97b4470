/*
 * Plugs Bitbucket into the generic pull-request comment provider by supplying Bitbucket models,
 * sources, repo views, thread actions, comment jobs and URLs wherever the base class asks for
 * them. The overrides at the end cast the base class's general types down and pass them on to the
 * Bitbucket-typed methods. Commit lookups in containsRef and addComment go through the model
 * returned by getStateIfEnabled and RepoModel.findItem, and treat a missing model as "nothing
 * here". The account and context3 fields are kept beside the copies given to super so that
 * dialogs, thread actions and the comment updater can reach them later.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketProvider extends PullRequestCommentsProvider {

    /**
     * Shared by every instance and handed out unchanged by getDefaultConfig.
     */
    public static final ServiceInfo defaultConfig = new ServiceInfo(ServiceIds.bitbucketId(), ServiceIds.bitbucketName(), ServiceIds.bitbucketDescription(), null);
    private final RepositoryContext3 account;
    private final ServiceContext context3;

    /**
     * The display name, Platform.DEFAULT, the host type and the trailing true are fixed here, so
     * every instance configures the base class the same way.
     */
    public BitbucketProvider(@NotNull RepositoryContext3 account, @NotNull ProviderSettings settings, @NotNull ServiceContext context3) {
        super("Bitbucket", Platform.DEFAULT, BitbucketHostType.INSTANCE, settings, account, context3, true);
        this.account = account;
        this.context3 = context3;
    }

    protected BitbucketModel createModel(@NotNull BitbucketSource source, @NotNull RemoteConfig config, @NotNull Platform platform) {
        return new BitbucketModel(source, config, platform);
    }

    public HostingProviderInfo getHostType() {
        return BitbucketHostType.INSTANCE;
    }

    public ServiceInfo getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    protected BitbucketSource resolveCommentTarget(@NotNull RemoteConfig config) {
        return BitbucketSourceFactory.create(config, getSettings());
    }

    /**
     * Registers one ReferenceNode per ref entry, keyed by the entry's commit id and carrying this
     * provider, which collectNodes later uses to pick out its own nodes.
     */
    protected void addBranches(
            @NotNull BitbucketModel model,
            @NotNull LogContext logContext,
            @NotNull CommitRequest request
    ) {
        // The raw map values are cast one by one, so a value that is not a RefEntry throws
        // ClassCastException inside the loop.
        for (RefEntry entry : (Collection<RefEntry>) model.getRefEntries().values()) {
            model.put(
                    entry.getCommitId(),
                    new ReferenceNode(entry.getRefName(), entry.getCommitId(), this)
            );
        }
    }

    public void collectNodes(@NotNull LogContext logContext, @NotNull TreeBuilder2 builder) {
        // The same pull-requests URI opens the group and is passed to every addRef, so all refs
        // added below land in that group.
        builder.add(getPullRequestsUri());
        for (TreeItem item : (Collection<TreeItem>) getStateMap(logContext.getRepository().getRepository()).values()) {
            // The identity check skips ReferenceNodes registered by other provider instances that
            // share the same state map.
            if (!
                    (item instanceof ReferenceNode
                            && ((ReferenceNode) item).getProvider() == this
                    )
            ) {
                continue;
            }

            ReferenceNode node = (ReferenceNode) item;
            RefName refName = node.getRefName();
            CommitId commitId = node.getCommitId();
            builder.add(
                    RefNodeFactory.create(refName),
                    commitId,
                    getPullRequestsUri(),
                    refName
            );
        }
    }

    /**
     * Wraps every entry and its details in a RefNodeInput and passes it to addRefNode with a set
     * that is fresh for each call and shared by all entries in the loop. The refNames set is
     * changed in place, so the caller sees it without pull request refs afterwards:
     * refs/pull/7/head is removed while refs/heads/main stays.
     */
    protected List buildNodes(
            @NotNull BitbucketModel model,
            @NotNull Map entries,
            @NotNull Set refNames,
            @NotNull Map nodeIndex,
            @NotNull RefFilter refFilter
    ) {
        List nodes = new ArrayList();

        Set set = new HashSet();

        for (RefEntry entry : (Collection<RefEntry>) entries.values()) {
            addNode(
                    new RefEntryNode(
                            entry,
                            entry.getKey(),
                            BitbucketHostType.INSTANCE
                    ),
                    set,
                    nodeIndex,
                    nodes
            );
        }

        // pull request refs are dropped from the remaining ref names
        refNames.removeIf((Predicate<RefName>) ref -> ref.getFullName().startsWith("refs/pull/"));

        return nodes;
    }

    @Override
    public boolean canComment(@NotNull Reference reference) {
        // Only BitbucketReference instances can take comments, so references from any other host
        // are refused.
        return reference instanceof BitbucketReference;
    }

    public RepoView newOperation(
            @NotNull BitbucketModel model,
            boolean forceRefresh,
            @Nullable Set refs,
            @NotNull Filter filter,
            @NotNull Options options,
            @NotNull RepositoryContext3 repoContext,
            @NotNull ProgressMonitor monitor
    ) {
        return new BitbucketRepoView(model, forceRefresh, refs, filter, options, repoContext, monitor);
    }

    @Override
    protected List buildThreads(Set refs, @NotNull Platform platform) {
        List threads = new ArrayList();

        // Each collected thread is wrapped in a BitbucketThreadEntry for the given platform,
        // keeping the order that collectThreads returned.
        for (BitbucketThread t : (List<BitbucketThread>) sortThreads(refs)) {
            threads.add(new BitbucketThreadEntry(t, platform));
        }

        return threads;
    }

    public final boolean containsRef(@NotNull Repository3 repository, @NotNull CommitId commitId) {
        // A null model means hosting is not enabled for this repository, and that gives false
        // rather than an error.
        BitbucketModel model = (BitbucketModel) getStateIfEnabled(repository);

        if (model == null) {
            return false;
        }

        return RepoModel.findRefItem(commitId, model) != null;
    }

    @Nullable
    public String getWebUrl(@NotNull Repository3 repository, @NotNull CommitLink commitLink) {
        // Null is returned unless hosting is enabled, the link is a BranchItem and its reference
        // is a BitbucketReference.
        if (!isEnabled(repository)) {
            return null;
        }

        if (!(commitLink instanceof BranchItem)) {
            return null;
        }

        BranchItem branch = (BranchItem) commitLink;
        Reference reference = branch.getReference();

        if (!(reference instanceof BitbucketReference)) {
            return null;
        }

        PullRequestTarget target = branch.getNode().getTarget();

        // The target's parent path and name are joined with a slash, so a parent path "src/main"
        // and name "App.java" give "src/main/App.java", which is resolved against the reference's
        // URL.
        String targetUri = target.getParent().getPath() + "/" + target.getName();
        return ((BitbucketReference) reference)
                .getUrl()
                .resolve(targetUri)
                .asString();
    }

    public boolean addComment(
            @NotNull Repository3 repository,
            @NotNull CommitId commitId
    ) {
        // Returns false without opening a dialog when there is no model or no thread for the
        // commit; true only says the dialog was requested.
        BitbucketModel model = (BitbucketModel) getStateIfEnabled(repository);

        if (model == null) {
            return false;
        }

        BitbucketThread thread = (BitbucketThread) RepoModel.findRefItem(commitId, model);
        if (thread == null) {
            return false;
        }

        // The same monitor is handed to the reference chooser and to openCommentDialog.
        ProgressMonitor monitor = context3.getProgressMonitor();

        // The supplier offers every reference of the model's remotes under the current progress
        // value. The job factory ignores the chosen reference and config and builds the job from
        // commitId, the entered text s, this provider and the account it is given.
        showCommentDialog(
                () -> Editor.createEditDialog(
                        new ArrayList(BitbucketSource.getReferences(model.getRemotes())),
                        "Bitbucket",
                        account.getProgress().getCommentSettings().get(),
                        monitor
                ),
                null,
                thread,
                model.getRemoteConfig(),
                "Add Comment",
                (Reference ref, String s, RemoteConfig config, boolean tmpAccount) -> new BitbucketCommitCommentJob(
                        commitId,
                        null,
                        s,
                        this,
                        tmpAccount
                ),
                monitor
        );

        return true;
    }

    @NotNull
    @Override
    public GitUrl buildCommitUrl(@NotNull RefPair refPair, @NotNull CommitId commitId) {
        // The reference must be a BitbucketReference; for hash abc123 the path "commits/abc123" is
        // resolved against its repository URL and tagged with BitbucketSource.KIND.
        UrlFactory base = ((BitbucketReference) refPair.getRef())
                .getRepositoryUrl()
                .resolve("commits/" + commitId.getHash());

        GitUrl url = GitUrl.create(BitbucketSource.KIND, base);

        return url;
    }

    public String getLabel(@NotNull Repository3 repository) {
        // The label is the host type's name whatever the repository.
        return BitbucketHostType.INSTANCE.getName();
    }

    public boolean canHandle(@NotNull Repository3 repository) {
        return isEnabled(repository);
    }

    @NotNull
    @Override
    protected Task createCommentAction(
            @NotNull CommandSpec spec,
            @NotNull RepositoryContext3 account,
            @NotNull ServiceContext context3
    ) {
        // The parameters hide the fields of the same names, so the task gets the account and
        // context passed in, not the ones stored at construction.
        return new BitbucketCommentTask(spec, account, context3);
    }

    protected CheckableAction createProvider(
            @NotNull BitbucketThread t,
            @NotNull RemoteConfig config
    ) {
        // Unlike createCommentAction, this uses the stored context3 and account fields together
        // with the current comment style.
        return new BitbucketThreadAction(
                t,
                config,
                context3,
                getCommentStyle(),
                account
        );
    }

    @Override
    protected boolean canEditComment(@NotNull ItemRef item) {
        // Editing and replying are both allowed for BitbucketComment items only.
        return item instanceof BitbucketComment;
    }

    @Override
    protected boolean isReviewable(@NotNull RefItem refItem) {
        return refItem instanceof BitbucketThread;
    }

    @Override
    protected boolean canReplyToComment(@NotNull ItemRef item) {
        return item instanceof BitbucketComment;
    }

    @NotNull
    @Override
    protected DataLoader createCommentUpdater() {
        // The updater receives the stored account and this provider.
        return new BitbucketCommentUpdater(account, this);
    }

    // The overrides below forward the base class's general types to the Bitbucket-specific methods.

    @Override
    protected CheckableAction createThreadAction(@NotNull RefItem refItem, @NotNull RemoteConfig config) {
        return createProvider((BitbucketThread) refItem, config);
    }

    @Override
    protected RepoModel createState(@NotNull RemoteRef source, @NotNull RemoteConfig config, @NotNull Platform platform) {
        // The cast selects the BitbucketSource overload; without it the call would resolve to this
        // same method and recurse forever.
        return createModel((BitbucketSource) source, config, platform);
    }

    @Override
    public RepoView createCommentViewer(
            @NotNull RepoModel model,
            boolean forceRefresh,
            @Nullable Set refs,
            @NotNull Filter filter,
            @NotNull Options options,
            @NotNull RepositoryContext3 repoContext,
            @NotNull ProgressMonitor monitor
    ) {
        // As with createModel, the BitbucketModel cast is what routes the call to the typed
        // overload rather than back here.
        return newOperation((BitbucketModel) model, forceRefresh, refs, filter, options, repoContext, monitor);
    }

    @Override
    protected void attachComment(
            @NotNull RepoModel model,
            @NotNull LogContext logContext,
            @NotNull CommitRequest request
    ) {
        addBranches((BitbucketModel) model, logContext, request);
    }

    @Override
    protected List collectComments(
            @NotNull RepoModel model,
            @NotNull Map entries,
            @NotNull Set refNames,
            @NotNull Map nodeIndex,
            @NotNull RefFilter refFilter
    ) {
        return buildNodes((BitbucketModel) model, entries, refNames, nodeIndex, refFilter);
    }
}
