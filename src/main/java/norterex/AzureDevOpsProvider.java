/*
 * Adapts the generic pull-request comment machinery of PullRequestCommentsProvider to Azure
 * DevOps. The base class calls the overridden hooks (createState, attachComment, collectComments,
 * createCommentViewer, createThreadAction), and each one casts the generic model to
 * AzureDevOpsRepoModel and hands off to a typed helper. Per-repository state comes from
 * getStateIfEnabled, which is null when the provider is off for that repository, so the public
 * queries answer false or null in that case. Commit and web URLs are built on the root URL of an
 * AzureDevOpsConfig, falling back to RemoteRepo.DEFAULT_ROOT_URL when it is null.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AzureDevOpsProvider extends PullRequestCommentsProvider {

    /**
     * Static descriptor built from the ServiceIds id, name and description; getServiceInfo returns
     * this shared instance.
     */
    public static final ServiceInfo SERVICE_INFO =
        new ServiceInfo(ServiceIds.azureDevOpsId(), ServiceIds.azureDevOpsName(), ServiceIds.azureDevOpsDescription(), null);

    /**
     * Kept as well as being passed to super, because the comment dialog reads the user name from
     * it and the comment action and updater are built with it.
     */
    private final RepositoryContext3 account;
    /**
     * Supplies the progress monitor handed to the comment dialog in addComment.
     */
    private final ServiceContext context2;

    public AzureDevOpsProvider(@NotNull RepositoryContext3 account, @NotNull ProviderSettings settings, @NotNull ServiceContext context2) {
        super("Azure DevOps", Platform.DEFAULT, AzureDevOpsPlatform.INSTANCE, settings, account, context2, true);

        this.account = account;
        this.context2 = context2;
    }

    protected AzureDevOpsRepoModel createModel(@NotNull RemoteRepo remote, @NotNull RemoteConfig config, @NotNull Platform platform) {
        return new AzureDevOpsRepoModel(remote, config, platform);
    }

    public HostingProviderInfo getHostingType() {
        return AzureDevOpsPlatform.INSTANCE;
    }

    public ServiceInfo getServiceInfo() {
        return SERVICE_INFO;
    }

    @Override
    protected RemoteRepo resolveCommentTarget(@NotNull RemoteConfig config) {
        // The comment target is looked up through AzureOperation with this provider's own
        // settings.
        return AzureOperation.findAzureRepository(config, this.getSettings());
    }

    protected void addReferences(@NotNull AzureDevOpsRepoModel model, @NotNull LogContext logContext, @NotNull CommitRequest repository) {
        // Each ref entry is stored under its commit id as a ReferenceNode owned by this provider;
        // addChildren later keeps only nodes whose provider is this instance.
        Iterator iterator = model.getRefEntries().values().iterator();

        while(iterator.hasNext()) {
            RefEntry entry = (RefEntry)iterator.next();
            model.put(entry.getCommitId(), new ReferenceNode(entry.getRefName(), entry.getCommitId(), this));
        }

    }

    public void addChildren(@NotNull LogContext logContext, @NotNull TreeBuilder2 treeBuilder) {
        // The pull requests URI is added before any ref node, and it is added even when the state
        // map has no matching nodes.
        treeBuilder.add(getPullRequestsUri());
        Iterator iterator = this.getStateMap(logContext.getStatus()).values().iterator();

        // The inner do-while skips items that are not ReferenceNode, so this loop ends only
        // through the return once the iterator is exhausted.
        while(true) {
            TreeItem ti;
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                ti = (TreeItem)iterator.next();
            } while(!(ti instanceof ReferenceNode));

            ReferenceNode node = (ReferenceNode)ti;
            // Identity comparison, so nodes placed in the same state map by another provider
            // instance are left out.
            if(node.getProvider() == this) {
                RefName refName = node.getRefName();
                CommitId commitId = node.getCommitId();
                treeBuilder.add(RefNodeFactory.create(refName), commitId, this.getPullRequestsUri(), refName);
            }
        }
    }

    /**
     * Wraps every stack entry in a RefEntryNode and feeds it to addNode with one shared seen set
     * and the labels map, so the branch list is built in the stacks map's iteration order.
     */
    protected List collectBranches(@NotNull AzureDevOpsRepoModel model, @NotNull Map stacks, @NotNull Set refs, @NotNull Map labels, @NotNull RefFilter filter) {
        ArrayList branches = new ArrayList();
        HashSet seen = new HashSet();
        Iterator iterator = stacks.values().iterator();

        while(iterator.hasNext()) {
            RefEntry entry = (RefEntry)iterator.next();
            this.addNode(new RefEntryNode(entry, entry.getKey(), AzureDevOpsPlatform.INSTANCE), seen, labels, branches);
        }

        // drop the pull request refs from the remaining refs
        refs.removeIf((Predicate<RefName>) (ref) -> {
            // This mutates the caller's set: for example "refs/pull/7/merge" is removed while
            // "refs/heads/main" stays.
            return ref.getFullName().startsWith("refs/pull/");
        });
        return branches;
    }

    @Override
    public boolean canComment(@NotNull Reference ref) {
        // Only pull request refs accept new comments, whereas editing and replying below are
        // allowed on any BranchRef.
        return ref instanceof PullRequestRef;
    }

    public RepoView createView(@NotNull AzureDevOpsRepoModel model, boolean includeClones, @Nullable Set refs, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 repo, @NotNull ProgressMonitor monitor) {
        return new AzureDevOpsView(model, includeClones, refs, filter, options, repo, monitor);
    }

    @Override
    protected List buildThreads(Set refs, @NotNull Platform platform) {
        // One AzureViewUpdater per pull request, in the order sortThreads returns; the cast
        // requires sortThreads to yield only PullRequest items.
        ArrayList updaters = new ArrayList();
        Iterator iterator = this.sortThreads(refs).iterator();

        while(iterator.hasNext()) {
            PullRequest pr = (PullRequest)iterator.next();
            updaters.add(new AzureViewUpdater(pr, platform));
        }

        return updaters;
    }

    public final boolean containsCommit(@NotNull Repository3 repo, @NotNull CommitId commit) {
        // False when the provider is disabled for the repository (null state) or when no ref item
        // in the model matches the commit.
        AzureDevOpsRepoModel model = (AzureDevOpsRepoModel)this.getStateIfEnabled(repo);
        if(model == null) {
            return false;
        }
        else {
            return RepoModel.findRefItem(commit, model) != null;
        }
    }

    @Nullable
    public String getWebUrl(@NotNull Repository3 repo, @NotNull CommitLink link) {
        // Null is returned when the provider is disabled, when the link is not a BranchItem, or
        // when its reference is not a PullRequestRef.
        if(!this.isEnabled(repo)) {
            return null;
        }
        else if(!(link instanceof BranchItem)) {
            return null;
        }
        else {
            BranchItem item = (BranchItem)link;
            Reference ref = item.getReference();
            if(!(ref instanceof PullRequestRef)) {
                return null;
            }

            PullRequestTarget target = item.getNode().getTarget();
            AzureDevOpsRepoModel model = (AzureDevOpsRepoModel)this.getStateIfEnabled(repo);
            // Only the first pair's config is consulted; with no model, no pairs or a null root
            // URL, the default root is used.
            GitUrl rootUrl = model == null || model.getState().getPairs().isEmpty() ? null : ((AzureDevOpsConfig)model.getState().getPairs().get(0).getConfig()).getRootUrl();
            if(rootUrl == null) {
                rootUrl = RemoteRepo.DEFAULT_ROOT_URL;
            }
            // The path is the target repository path, a slash, then the relative path: repository
            // path "o/p" and relative path "x" give root + "o/p/x".
            return GitUrl.append(rootUrl, UrlFactory.of(target.getRepository().getPath() + "/" + target.getRelativePath())).toString();
        }
    }

    public boolean addComment(@NotNull Repository3 repo, @NotNull CommitId commit) {
        // True only means a pull request was found for the commit and showCommentDialog was
        // invoked; nothing here checks whether a comment was actually posted.
        AzureDevOpsRepoModel state = (AzureDevOpsRepoModel)this.getStateIfEnabled(repo);
        if(state == null) {
            return false;
        }
        else {
            PullRequest pr = (PullRequest)RepoModel.findRefItem(commit, state);
            if(pr == null) {
                return false;
            }
            else {
                ProgressMonitor monitor = this.context2.getProgressMonitor();
                // The dialog is offered every remote repo of the state and the current user's
                // name; the action factory ignores ref, config and reply and builds an
                // AzureCommentAction for this commit with the fixed null and -1 arguments.
                this.showCommentDialog(() -> CommentDialogs.openCommentDialog(new ArrayList(RemoteRepo.allOf(state.getState())), "Azure DevOps", this.account.getProgress().getSettings().getUserName(), monitor),
                    null, pr, state.getRemoteConfig(), "Add Comment", (ref, text, config, reply) -> {
                    return new AzureCommentAction(commit, null, -1, text, this, this.account);
                }, monitor);
                return true;
            }
        }
    }

    @Override
    @NotNull
    public GitUrl buildCommitUrl(@NotNull RefPair pair, @NotNull CommitId commit) {
        // Organization "o", project "p", repository "r" and hash "abc" yield root +
        // "o/p/_git/r/commit/abc"; the pair's ref must be a PullRequestRef or the cast fails with
        // ClassCastException.
        GitUrl rootUrl = ((AzureDevOpsConfig)pair.getConfig()).getRootUrl();
        if(rootUrl == null) {
            rootUrl = RemoteRepo.DEFAULT_ROOT_URL;
        }
        PullRequestRef ref = (PullRequestRef) pair.getRef();
        String url = ref.getOrganization().getName() + "/" + ref.getProject() + "/_git/" + ref.getRepositoryName() + "/commit/" + commit.getHash();
        return GitUrl.append(rootUrl, UrlFactory.of(url));
    }

    public String getServiceName(@NotNull Repository3 repo) {
        return AzureDevOpsPlatform.INSTANCE.getName();
    }

    public boolean isSupported(@NotNull Repository3 repo) {
        // Support is exactly the enabled state for the repository.
        return this.isEnabled(repo);
    }

    @Override
    @NotNull
    protected Task createCommentAction(@NotNull CommandSpec spec, @NotNull RepositoryContext3 repo, @NotNull ServiceContext context) {
        return new AzureDevOpsTask(spec, repo, context);
    }

    protected CheckableAction findInfo(@NotNull PullRequest pr, @NotNull RemoteConfig info) {
        return null;
    }

    @Override
    protected boolean canEditComment(@NotNull ItemRef ref) {
        return ref instanceof BranchRef;
    }

    @Override
    protected boolean isReviewable(@NotNull RefItem item) {
        // Only PullRequest items are reviewable, which matches the PullRequest casts in
        // buildThreads and createThreadAction.
        return item instanceof PullRequest;
    }

    @Override
    protected boolean canReplyToComment(@NotNull ItemRef ref) {
        return ref instanceof BranchRef;
    }

    @Override
    @NotNull
    protected DataLoader createCommentUpdater() {
        // The updater is bound to the account and to this provider.
        return new AzureOperationFactory(this.account, this);
    }

    @Override
    protected CheckableAction createThreadAction(@NotNull RefItem item, @NotNull RemoteConfig config) {
        // Casts to PullRequest and delegates to findInfo, which gives null for every pull request
        // here.
        return this.findInfo((PullRequest) item, config);
    }

    @Override
    protected RepoModel createState(@NotNull RemoteRef repo, @NotNull RemoteConfig info, @NotNull Platform platform) {
        // States made here are always AzureDevOpsRepoModel instances, which is what the casts in
        // the other hooks rely on.
        return this.createModel((RemoteRepo)repo, info, platform);
    }

    @Override
    public RepoView createCommentViewer(@NotNull RepoModel state, boolean includeClones, @Nullable Set refs, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 repo, @NotNull ProgressMonitor monitor) {
        return this.createView((AzureDevOpsRepoModel)state, includeClones, refs, filter, options, repo, monitor);
    }

    @Override
    protected void attachComment(@NotNull RepoModel model, @NotNull LogContext logContext, @NotNull CommitRequest repository) {
        this.addReferences((AzureDevOpsRepoModel)model, logContext, repository);
    }

    @Override
    protected List collectComments(@NotNull RepoModel model, @NotNull Map stacks, @NotNull Set refs, @NotNull Map labels, @NotNull RefFilter filter) {
        return this.collectBranches((AzureDevOpsRepoModel)model, stacks, refs, labels, filter);
    }
}
