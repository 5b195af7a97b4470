/*
 * Adapts a generic pull-request comment provider to GitLab. The base class calls overridden hooks
 * such as createState, attachComment, collectComments, createCommentViewer and createThreadAction,
 * and each hook casts the generic model to GitLabCommentThreads and delegates to a typed GitLab
 * method. Per-repository state comes from getStateIfEnabled, which can return null, and the
 * comment methods give up early when it does. loadRepositoryState puts ReferenceNode entries into
 * the thread model, and addCommentsToCache copies the reference nodes this instance owns into a
 * tree builder.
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

public class GitLabHostingService extends PullRequestCommentsProvider {
    /**
     * Static and shared, so every instance returns this same object from getCapabilities.
     */
    public static final ServiceInfo CAPABILITIES = new ServiceInfo(ServiceIds.getIcon(), ServiceIds.getName(), ServiceIds.getTitle(), null);
    /**
     * Also passed to the superclass; here it supplies the user name for the comment dialog and is
     * handed to the comment loader and the checkable actions.
     */
    private final RepositoryContext3 account;
    /**
     * Used for the progress monitor when opening the comment dialog and is passed on to checkable
     * actions.
     */
    private final ServiceContext serviceContext;

    public GitLabHostingService(@NotNull RepositoryContext3 account, @NotNull ProviderSettings settings, @NotNull ServiceContext serviceContext) {
        super("GitLab", Platform.GITLAB, HostingTypes.GITLAB, settings, account, serviceContext, true);
        this.account = account;
        this.serviceContext = serviceContext;
    }

    protected GitLabCommentThreads createRepositoryState(@NotNull GitLabRepositoryState state, @NotNull RemoteConfig remote, @NotNull Platform platform) {
        return new GitLabCommentThreads(state, remote, platform);
    }

    public HostingProviderInfo getHostingType() {
        return HostingTypes.GITLAB;
    }

    public ServiceInfo getCapabilities() {
        return CAPABILITIES;
    }

    @Override
    protected GitLabRepositoryState resolveCommentTarget(@NotNull RemoteConfig remote) {
        // Builds a fresh state object from the remote and the current settings on every call;
        // createState later expects exactly this GitLabRepositoryState type.
        return GitLabRepositoryStates.create(remote, getSettings());
    }

    protected void loadRepositoryState(@NotNull GitLabCommentThreads threads, @NotNull LogContext context, @NotNull CommitRequest request) {
        // Every ref entry becomes a ReferenceNode keyed by its commit id, with this provider
        // recorded as the owner so addCommentsToCache can pick it out later.
        for (RefEntry entry : (Collection<RefEntry>) threads.getRefEntries().values()) {
            threads.put(
                    entry.getCommitId(),
                    new ReferenceNode(entry.getRefName(), entry.getCommitId(), this)
            );
        }
    }

    public void addCommentsToCache(@NotNull LogContext context, @NotNull TreeBuilder2 builder) {
        // The pull request URI is added once before any per-ref nodes, and every ref node added
        // below points at the same URI.
        builder.add(getPullRequestsUri());

        for (TreeItem item : (Collection<TreeItem>) getStateMap(context.getStatus()).values()) {
            // only nodes created by this provider
            if (item instanceof ReferenceNode && ((ReferenceNode)item).getProvider() == this) {
                ReferenceNode node = (ReferenceNode)item;
                RefName refName = node.getRefName();
                CommitId commitId = node.getCommitId();
                // Each owned node contributes a ref node, its commit and its ref name, all tied to
                // the pull request URI.
                builder.add(RefNodeFactory.create(refName), commitId, getPullRequestsUri(), refName);
            }
        }
    }

    /**
     * All ref entries share one processed set and one result list across the addRefNode calls, so
     * results from every entry collect in a single list.
     */
    protected List collectGitLabComments(@NotNull GitLabCommentThreads threads, @NotNull Map map, @NotNull Set set, @NotNull Map nodes, @NotNull RefFilter filter) {
        ArrayList list = new ArrayList<>();
        HashSet processed = new HashSet<>();
        for (RefEntry entry : (Collection<RefEntry>) map.values()) {
            addNode(new RefEntryNode(entry, entry.getKey(), HostingTypes.GITLAB), processed, nodes, list);
        }
        // pull request refs are not shown as regular refs
        set.removeIf((Predicate<RefName>)ref -> ref.getName().startsWith("refs/pull/"));

        return list;
    }

    @Override
    public boolean canComment(@NotNull Reference reference) {
        // Only GitLabProject references accept comments; every other reference type returns false.
        return reference instanceof GitLabProject;
    }

    protected RepoView createGitLabCommentViewer(@NotNull GitLabCommentThreads threads, boolean enabled, @Nullable Set set, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 repositoryContext, @NotNull ProgressMonitor monitor) {
        return new GitLabCommentViewerImpl(threads, enabled, set, filter, options, repositoryContext, monitor);
    }

    @Override
    protected final List buildThreads(Set set, @NotNull Platform platform) {
        List list = new ArrayList<>();
        // One GitLabRefNode is produced per converted item, in the order toRefItems returns them.
        for (GitLabRefItem item : (List<GitLabRefItem>) sortThreads(set)) {
            list.add(new GitLabRefNode(item, platform));
        }

        return list;
    }

    public final boolean canAddComment(@NotNull Repository3 repository, @NotNull CommitId commitId) {
        // Null state means hosting is not enabled for this repository, so nothing can be commented
        // there.
        GitLabCommentThreads threads = (GitLabCommentThreads) this.getStateIfEnabled(repository);
        if (threads == null) {
            return false;
        }
        // True only when some ref item in the thread model matches the commit.
        return RepoModel.findRefItem(commitId, threads) != null;
    }

    @Nullable
    public String getCommentUrl(@NotNull Repository3 repository, @NotNull CommitLink link) {
        // Each failed check returns null: disabled hosting, a link that is not a BranchItem, or a
        // comment that is not on a GitLabProject.
        if (!this.isEnabled(repository)) {
            return null;
        } else if (!(link instanceof BranchItem)) {
            return null;
        } else {
            BranchItem item = (BranchItem) link;
            if (!(item.getComment() instanceof GitLabProject)) {
                return null;
            } else {
                PullRequestTarget target = item.getNode().getTarget();
                // The result joins remote name and request number, so remote "origin" with number
                // 42 gives "origin/42".
                return target.getRepository().getName() + "/" + target.getPullRequestId();
            }
        }
    }

    public boolean addComment(@NotNull Repository3 repository, @NotNull CommitId commitId) {

        // Runs the same lookup as canAddComment, so a commit that check rejected also returns
        // false here.
        GitLabCommentThreads threads = (GitLabCommentThreads) this.getStateIfEnabled(repository);
        if (threads == null) {
            return false;
        }

        GitLabRefItem item = (GitLabRefItem) RepoModel.findRefItem(commitId, threads);
        if (item == null) {
            return false;
        }

        ProgressMonitor monitor = this.serviceContext.getProgressMonitor();

        // The dialog is opened through a supplier, and the account list is copied into a new
        // ArrayList before the dialog gets it. The task factory ignores the project and remote it
        // receives.
        this.showCommentDialog(
                () -> CommentDialogs.openCommentDialog(
                        new ArrayList<>(GitLabRepositoryState.accountsOf(threads.getState())),
                        "GitLab",
                        this.account.getProgress().getSettings().getUserName(),
                        monitor
                ),
                null,
                item,
                threads.getRemoteConfig(),
                "Add Comment",
                (project, text, remote, repositoryContext) -> new GitLabCommentTask(this, repositoryContext, commitId, null, text),
                monitor
        );
        // Returns true once the dialog has been requested; the user's choice in the dialog does
        // not change the result.
        return true;
    }

    @Override
    @NotNull
    public GitUrl buildCommitUrl(@NotNull RefPair pair, @NotNull CommitId commitId) {
        HostedRepoSettings settings = (HostedRepoSettings)pair.getConfig();
        GitUrl url = settings.getServerUrl();
        // With no base URL in the settings, the default URL of the API for this remote is used
        // instead.
        if (url == null) {
            url = GitLabApiFactory.forRef(RemoteRef.of(settings.getRemoteConfig())).getDefaultUrl();
        }

        GitLabProject project = (GitLabProject)pair.getRef();
        UrlFactory repoUrl = UrlFactory.resolve(project.getHost() + "/" + project.getPath());
        UrlFactory commitUrl = UrlFactory.of("commit/" + commitId.getHash());
        // Host h and path g/p with commit c give the relative part h/g/p/commit/c, which is then
        // resolved against the base URL.
        GitUrl result = GitUrl.append(url, repoUrl.resolve(commitUrl));
        return result;
    }

    public String getHostingName(@NotNull Repository3 repository) {
        // The same name is returned whatever repository is passed.
        return HostingTypes.GITLAB.getName();
    }

    public boolean supportsAccount(@NotNull Repository3 repository) {
        // A repository's account is supported exactly when hosting is enabled for it.
        return this.isEnabled(repository);
    }

    @Override
    @NotNull
    protected Task createCommentAction(@NotNull CommandSpec spec, @NotNull RepositoryContext3 context, @NotNull ServiceContext serviceContext) {
        return new GitLabTask(spec, context, serviceContext);
    }

    protected CheckableAction createBranchThreadAction(@NotNull GitLabRefItem item, @NotNull RemoteConfig remote) {
        // Returns null when the repository state has no ref entry for the item, and
        // createThreadAction passes that null on to its caller.
        RefEntry entry = RepoModel.findRefEntry(item, this.getState(remote.getRepository()));
        return entry == null ? null : new GitLabCheckableAction(item, entry, remote, this.serviceContext, this.getProviderSettings(), this.account);
    }

    @Override
    protected boolean canEditComment(@NotNull ItemRef ref) {
        return ref instanceof GitLabComment;
    }

    @Override
    protected boolean isReviewable(@NotNull RefItem item) {
        return item instanceof GitLabRefItem;
    }

    @Override
    protected boolean canReplyToComment(@NotNull ItemRef ref) {
        // Only top-level comments can take replies; a comment that has a parent returns false.
        if (!(ref instanceof GitLabReviewComment)) {
            return false;
        } else {
            GitLabReplyComment comment =  (GitLabReplyComment)ref;
            return comment.getParent() == null;
        }
    }

    @Override
    @NotNull
    protected DataLoader createCommentUpdater() {
        // A new loader is created on every call, bound to this provider and its account.
        return new GitLabCommentLoader(this.account, this);
    }

    @Override
    protected CheckableAction createThreadAction(@NotNull RefItem item, @NotNull RemoteConfig remote) {
        return this.createBranchThreadAction((GitLabRefItem)item, remote);
    }

    @Override
    protected RepoModel createState(@NotNull RemoteRef remoteRef, @NotNull RemoteConfig remote, @NotNull Platform platform) {
        // A RemoteRef that is not a GitLabRepositoryState makes this cast throw
        // ClassCastException.
        return this.createRepositoryState((GitLabRepositoryState)remoteRef, remote, platform);
    }

    @Override
    protected RepoView createCommentViewer(@NotNull RepoModel model, boolean enabled, @Nullable Set set, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 repositoryContext, @NotNull ProgressMonitor monitor) {
        return this.createGitLabCommentViewer((GitLabCommentThreads)model, enabled, set, filter, options, repositoryContext, monitor);
    }

    @Override
    protected void attachComment(@NotNull RepoModel model, @NotNull LogContext context, @NotNull CommitRequest request) {
        this.loadRepositoryState((GitLabCommentThreads)model, context, request);
    }

    @Override
    protected List collectComments(@NotNull RepoModel model, @NotNull Map map, @NotNull Set set, @NotNull Map nodes, @NotNull RefFilter filter) {
        return this.collectGitLabComments((GitLabCommentThreads)model, map, set, nodes, filter);
    }
}
