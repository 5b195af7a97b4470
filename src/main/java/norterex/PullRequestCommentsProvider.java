/*
 * Connects stored pull request state, one RepoModel per repository kept in ProviderSettings, to
 * the log and branch views: it builds tree nodes, hangs thread nodes under branch entries or a
 * shared group node, lists and paints comments, and fills menus with add, edit, reply and delete
 * comment actions. Subclasses supply the hosting-specific parts through the abstract methods:
 * resolving the remote target, creating state, building thread nodes, permission checks, and the
 * DataLoader that performs remote edits. In this class only refresh creates and stores state; most
 * other entry points read it through getState or getStateIfEnabled and return empty, null or false
 * when it is absent or the operation log setting is off. Reads and writes of the stored state are
 * guarded by the monitor of this provider.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides a generic support for pull request comments.
 */
public abstract class PullRequestCommentsProvider implements RepositoryNodeProvider, HostingCommentProvider
{
    private static final LogChannel LOG = LogChannels.create("norterex.hosting");

    /**
     * Shared truncator used by paintComment to fit the first comment line into the pixel width
     * left after the author/date label.
     */
    private static final TextTruncator textTruncator = TextTruncator.INSTANCE;

    /**
     * Group node added as a tree root when the state holds any pull request; applyThreadState sets
     * its children to the thread nodes that matched no graph node, and getNodeUri maps it, by
     * identity, to pullRequestsUri.
     */
    private final GroupNode pullRequestsTag;
    /**
     * Fired by onRepoChanged with this provider as source; addObserver and registerObserver both
     * add a listener that casts the source back and notifies the observer.
     */
    private final ListenerRegistry listeners = new ListenerRegistry();
    private final Platform repositoryRef;
    private final NodeUri pullRequestsUri;
    /**
     * Holds the RepoModel per repository for this provider; refresh writes it and the other
     * readers go through the monitor of this object.
     */
    private final ProviderSettings stateStore;
    final RepositoryContext3 hostingSettings;
    final String providerName;
    final ServiceContext context;
    private final HostingProviderInfo hostingProvider;
    /**
     * When false, canCommentOn accepts only Side.right; when true, Side.left is accepted as well.
     */
    private final boolean leftSideCommentsEnabled;

    /**
     * Passed to every action, batch operation and updater call created here; setCommentStyle
     * replaces it.
     */
    CommandSpec commentStyle = CommandSpec.DEFAULT;

    /**
     * Read by showCommentDialog: first is compared as a Long with the id of the comment being
     * opened, and when they match, second is used as the dialog text instead of the stored comment
     * text.
     */
    volatile ConfigCacheEntry cachedEdit;

    /**
     * Called by getCommitUrl once per ref pair that replaces the current result.
     */
    protected abstract
    @NotNull
    GitUrl buildCommitUrl(@NotNull RefPair refPair, @NotNull CommitId refs);

    /**
     * Consulted by canAddComment with the reference held by the state, after the commit is known
     * to belong to a pull request.
     */
    protected abstract boolean canComment(@NotNull Reference sha1);

    /**
     * A null result means the remote has no comment target; handleStoredEvent then reports false
     * and refresh clears the stored state.
     */
    protected abstract
    @Nullable
    RemoteRef resolveCommentTarget(@NotNull RemoteConfig remoteConfig);

    /**
     * Called by createNodes with the state's items grouped by branch and a map from node key to
     * the existing node.
     */
    protected abstract List collectComments(@NotNull RepoModel pullRequestsState, @NotNull Map<BranchEntry, Collection<RefItem>> refItems, @NotNull Set w, @NotNull Map<String, Node> refName, @NotNull RefFilter views);

    /**
     * Called twice by assignThreads: once per branch entry for items shown on branches, and once
     * for all items shown as nodes.
     */
    protected abstract List buildThreads(Set<RefItem> refItems, @NotNull Platform repositoryRef);

    /**
     * Invoked at the end of refresh, after state.update and outside the provider monitor.
     */
    protected abstract void attachComment(@NotNull RepoModel pullRequestsState, @NotNull LogContext logContext, @NotNull CommitRequest commitRequest);

    protected abstract RepoView createCommentViewer(@NotNull RepoModel pullRequestsState, boolean includeBranches, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 hostingSettings, @NotNull ProgressMonitor progressMonitor);

    /**
     * Called only from refresh, inside the provider monitor, each time a target is resolved.
     */
    protected abstract RepoModel createState(@NotNull RemoteRef remoteRef, @NotNull RemoteConfig remoteConfig, @NotNull Platform repositoryRef);

    protected abstract boolean canEditComment(@NotNull ItemRef commentRef);

    protected abstract boolean canReplyToComment(@NotNull ItemRef commentRef);

    protected abstract boolean isReviewable(@NotNull RefItem refItem);

    /**
     * A new updater is requested for each edit, reply, delete and review action rather than kept
     * in a field.
     */
    protected abstract
    @NotNull
    DataLoader createCommentUpdater();

    protected abstract
    @NotNull
    Task createCommentAction(@NotNull CommandSpec commentStyle, @NotNull RepositoryContext3 hostingSettings, @NotNull ServiceContext context);

    /**
     * May return null; getNodeActions and fillActions then add no thread action.
     */
    protected abstract
    @Nullable
    CheckableAction createThreadAction(@NotNull RefItem refItem, @NotNull RemoteConfig remoteConfig);

    /**
     * Scans every item and keeps those whose target key matches threadKey; at most one match is
     * expected, so two matching items violate the Check.isTrue assertion instead of returning one
     * of them.
     */
    public static
    @Nullable
    RefItem findThreadByKey(@NotNull RepoModel state, @NotNull String threadKey)
    {
        // A null set means no pull requests are held in the state, which yields null like a miss.
        Set<RefItem> items = state.getPullRequests();
        if (items == null)
            return null;

        Set<RefItem> selected = new HashSet<>();
        for (RefItem item : items)
        {
            if (!RefEntry.matchesKey(item.getTarget().getKey(), threadKey))
                continue;

            selected.add(item);
        }

        if (selected.size() > 0)
        {
            Check.isTrue(selected.size() == 1);
            return selected.iterator().next();
        }

        return null;
    }

    /**
     * Looks up the given {@code branchRef} in the given branchEntry model
     *
     * @return the corresponding {@link BranchEntry}, or {@code null} if none is found
     */
    public static
    @Nullable
    BranchEntry findBranchEntry(@NotNull BranchRef branchRef, @NotNull Map<? extends RefName, BranchEntry> branchEntries, @NotNull RemoteConfig2 remotes)
    {
        // Resolves the branch through the remotes configuration; if that fails there is nothing to
        // look up, so a warning is logged and null returned.
        RefName entryRef = BranchRef.resolveRef(branchRef, remotes);
        if (entryRef == null)
        {
            LOG.warn("No remote entry found for " + branchRef);
            return null;
        }

        // A single remote-tracking entry whose tracking target equals the resolved ref wins; only
        // when there is none, or more than one, is the resolved ref looked up directly as a key.
        BranchEntry remoteEntry = findRemoteEntry(entryRef, branchEntries, remotes);
        if (remoteEntry != null)
            return remoteEntry;

        BranchEntry entry = branchEntries.get(entryRef);
        if (entry != null)
            return entry;

        LOG.warn("No branch-browser entry found for " + branchRef);
        return null;
    }

    protected PullRequestCommentsProvider(@NotNull String providerName, @NotNull Platform repositoryRef, @NotNull HostingProviderInfo hostingProvider, @NotNull ProviderSettings stateStore, @NotNull RepositoryContext3 hostingSettings, @NotNull ServiceContext context, boolean leftSideCommentsEnabled)
    {
        this.providerName = providerName;
        this.repositoryRef = repositoryRef;
        // The group node is ordered right after NodeOrder.BASE; no state exists yet, it appears
        // only after refresh.
        this.pullRequestsTag = new GroupNode(hostingProvider.getId(), NodeOrder.BASE + 1, null);
        this.pullRequestsUri = NodeUri.create(hostingProvider.getId(), "pull-requests://", true);
        this.stateStore = stateStore;
        this.hostingSettings = hostingSettings;
        this.context = context;
        this.hostingProvider = hostingProvider;
        this.leftSideCommentsEnabled = leftSideCommentsEnabled;
    }

    @NotNull
    @Override
    public final RepositoryNodeProvider getProvider(@NotNull Repository3 repository)
    {
        // The same provider instance serves every repository, keeping per-repository data in
        // stateStore.
        return this;
    }

    @Override
    public final boolean isAvailable(@NotNull Repository3 repository)
    {
        // Unlike getState, this ignores the operation log setting and also requires the state to
        // report itself loaded.
        RepoModel state = stateStore.getState(repository, this);
        return state != null && state.isLoaded();
    }

    @Override
    public final boolean handleStoredEvent(@NotNull Event storedEvent, boolean add)
    {
        // Non-short-circuit & keeps resolveCommentTarget running below even when add is already
        // false.
        add = add & hostingSettings.getOperationLog().isEnabled();

        RemoteConfig remoteConfig = RemoteConfig.create(storedEvent.getRoot(), storedEvent.getOrigin().getUrl());
        RemoteRef remoteRef = resolveCommentTarget(remoteConfig);

        // Example: add true, logging on, a target resolved but no stored state gives a true return
        // while no event is applied.
        add = add & remoteRef != null;
        RepoModel state = getStateIfEnabled(remoteConfig.getRepository());
        if (add && state != null)
            state.handleEvent(storedEvent);
        return add;
    }

    @Override
    public final boolean refresh(@NotNull LogContext logContext, @NotNull CommitRequest cd, boolean pull, boolean add)
    {
        RemoteConfig remoteConfig = RemoteConfig.from(logContext.getRepository());
        RemoteRef remoteRef = resolveCommentTarget(remoteConfig);

        // add survives only with logging on and a resolvable target; it decides whether old state
        // is kept and is the return value.
        add = add & hostingSettings.getOperationLog().isEnabled() & remoteRef != null;

        RepoModel state;
        // Swapping the stored state is done under the monitor so readers see either the old or the
        // new model, never a half-set one.
        synchronized (this)
        {
            RepoModel oldState = stateStore.getState(remoteConfig.getRepository(), this);
            state = remoteRef != null ? createState(remoteRef, remoteConfig, repositoryRef) : null;
            // Old contents are carried over only for a non-pull refresh with add still true; a
            // pull always starts from the freshly created state.
            if (!pull && oldState != null && state != null && add)
                state.copyFrom(oldState);
            if (state != null)
            {
                // The new state is stored even when add is false, for example with logging off, so
                // only a missing target clears the entry.
                stateStore.setState(remoteConfig.getRepository(), this, state);
                state.setProvider(this);
            }
            else
                stateStore.setState(remoteConfig.getRepository(), this, null);
        }
        // Updating refs and attaching comments happen after the monitor is released, so
        // synchronized readers are not held up by them.
        if (state != null)
        {
            state.update(logContext.getRepository().getRefs().getAll(), cd);
            attachComment(state, logContext, cd);
        }
        return add;
    }

    @NotNull
    @Override
    public final List createNodes(@NotNull Repository3 repository, @NotNull Set nodes, @NotNull RefFilter refFilter, @NotNull Set<Node> w)
    {
        RepoModel state;
        synchronized (this)
        {
            // Only the lookup is synchronized; collectComments below runs without the provider
            // monitor.
            state = stateStore.getState(repository, this);
        }
        if (state == null)
        {
            List list = Collections.emptyList();
            return list;
        }
        // isEnabled also returns false when the operation log setting is off, even though state
        // was found above.
        if (!isEnabled(repository))
        {
            List list = Collections.emptyList();
            return list;
        }
        Map<String, Node> nodeMap = new HashMap<>();
        // Nodes sharing a key overwrite each other, so the last one in iteration order is what
        // collectComments sees.
        for (Node node : w)
            nodeMap.put(node.getKey(), node);
        List list = collectComments(state, state.getRefItemsByBranch(), nodes, nodeMap, refFilter);
        return list;
    }

    @Override
    public final void updateLogModel(@NotNull LogModel logModel)
    {
        // Must run on the thread Environment.checkThread expects, since it mutates the log model's
        // branch entries and the group node.
        Environment.checkThread();
        Repository3 repository = logModel.getRepository();
        RepoModel state;
        synchronized (this)
        {
            state = stateStore.getState(repository, this);
        }
        // Called even with null state, which empties the group node and every branch entry's
        // thread children.
        applyThreadState(logModel, state);
    }

    @Override
    public final
    @Nullable
    NodeUri getNodeUri(@NotNull Repository3 repository, @NotNull TreeNode sourceNode)
    {
        // Identity comparison: only the provider's own group node gets a URI.
        if (sourceNode == pullRequestsTag)
            return pullRequestsUri;
        return null;
    }

    @Override
    public final
    @Nullable
    ReferenceNode createReferenceNode(@NotNull Repository3 repository, @NotNull Node from)
    {
        // Only RefNodeInput nodes produce a reference node, built from the ref name of their ref
        // info.
        if (from instanceof RefNodeInput)
            return RefNodeFactory.create(((RefNodeInput) from).getRefInfo().getRefName());
        return null;
    }

    @Override
    public final void buildTree(@NotNull Repository3 repository, @NotNull List<Node> graphNodes, @NotNull TreeBuilder treeBuilder)
    {
        if (!isEnabled(repository))
            return;

        synchronized (this)
        {
            // The root is decided from the state under the monitor; the child loop below runs
            // after it is released.
            RepoModel state = stateStore.getState(repository, this);
            if (state == null)
                return;

            Set<RefItem> refItems = state.getPullRequests();
            if (refItems != null && !refItems.isEmpty())
                treeBuilder.addRoot(pullRequestsTag);
        }

        // Every RefNodeInput in graphNodes is added as a child of the group node, independent of
        // the root check above.
        for (Node node : graphNodes)
        {
            if (!(node instanceof RefNodeInput))
                continue;

            treeBuilder.addChild(pullRequestsTag, node);
        }
    }

    @Override
    public final boolean isOwnBranchPrefix(@NotNull Repository3 repository, @NotNull String branchPrefix)
    {
        // This provider claims no branch prefix in any repository.
        return false;
    }

    @Override
    public final void addObserver(@NotNull Observer observer)
    {
        listeners.addListener(source -> observer.notifyChanged((PullRequestCommentsProvider) source));
    }

    @Override
    public final void registerObserver(@NotNull Observer observer)
    {
        listeners.addListener(source -> observer.notifyChanged((PullRequestCommentsProvider) source));
    }

    @NotNull
    @Override
    public final synchronized List getAllComments(@NotNull Repository3 repository)
    {
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        Map<CommitId, List<LogComment>> comments;
        RefTree refTree;
        synchronized (state)
        {
            comments = state.getCommentsByCommit();
            refTree = state.getRefTree();
        }

        List<LogComment> items = new ArrayList<>();

        // Commit-level comments come first in the result, then file comments for every commit and
        // path of the tree, collected for Side.both.
        if (comments != null)
        {
            for (CommitId sha1 : comments.keySet())
                items.addAll(comments.get(sha1));
        }

        if (refTree != null)
        {
            for (CommitId sha1 : refTree.getCommits())
            {
                for (PathPrefix subTreePath : refTree.getPaths(sha1))
                    items.addAll(refTree.getComments(sha1, subTreePath, Side.both));
            }
        }
        return items;
    }

    @NotNull
    @Override
    public final synchronized List getCommentsForCommit(@NotNull Repository3 repository, @NotNull CommitId commitId)
    {
        // Copied into a mutable list because getCommitComments returns an unmodifiable view.
        List<Object> items = new ArrayList<>(getCommitComments(repository, commitId));
        List<LogComment> headItems = getFileComments(repository, commitId);
        // All file comments are wrapped in one CommentGroup appended last; example: two commit
        // comments and three file comments give a list of three elements.
        if (headItems.size() > 0)
            items.add(new CommentGroup(headItems));
        return items;
    }

    @Override
    public final synchronized void writeComments(@NotNull Repository3 repository, @NotNull CommitId commitId, @NotNull OutputSink sink)
    {
        List<LogComment> items = getCommitComments(repository, commitId);
        if (items.isEmpty())
            return;

        for (LogComment item : items)
        {
            // Each comment is preceded by two line breaks; its body is written only when
            // writeHeader reports that it wrote a header.
            sink.appendLineBreaks(2);
            if (CommentPrinter.writeHeader(item, sink, hostingSettings.getRemotes().getDateFormat(), TextStyles.HEADER, TextStyles.DETAIL))
            {
                sink.appendLineBreaks(1);
                item.writeTo(sink);
            }
        }
    }

    /**
     * @return the file comments of the given commit
     */
    @NotNull
    public final synchronized List getFileComments(@NotNull Repository3 repository, @NotNull CommitId commitId)
    {
        // Empty when the provider is disabled for the repository or the state has no ref tree;
        // otherwise comments of every path under the commit, collected for both sides.
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        RefTree refTree = state.getRefTree();
        if (refTree == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        List<LogComment> items = new ArrayList<>();

        for (PathPrefix pathPrefix : refTree.getPaths(commitId))
            items.addAll(refTree.getComments(commitId, pathPrefix, Side.both));

        return items;
    }

    @Override
    public final boolean editComment(@NotNull Repository3 repository, @NotNull Candidate sourceNode)
    {
        if (!isEnabled(repository))
            return false;
        // The cast to Object only selects the shared helper, which performs the CommentItem and
        // editability checks.
        return editIfEditable(repository, (Object) sourceNode);
    }

    @Override
    public final boolean canReply(@NotNull Repository3 repository, @NotNull Candidate sourceNode)
    {
        // Non-comment candidates and disabled repositories always answer false.
        if (isEnabled(repository) && sourceNode instanceof CommentItem)
        {
            return canReplyToComment(((CommentItem) sourceNode).getComment());
        }
        return false;
    }

    @Override
    public final boolean replyComment(@NotNull Repository3 repository, @NotNull Candidate sourceNode)
    {
        if (!isEnabled(repository) || !(sourceNode instanceof CommentItem))
            return false;

        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
            return false;

        // The dialog is opened with the remote config held by the state, not one derived from the
        // candidate.
        startReplyComment(((CommentItem) sourceNode).getComment(), state.getRemoteConfig());
        return true;
    }

    @Override
    public final boolean deleteSelected(@NotNull Repository3 repository, @NotNull List<Candidate> v)
    {
        if (!isEnabled(repository))
            return false;

        // Candidates other than CommentItem are dropped silently.
        List<CommentItem> commentRefs = new ArrayList<>();
        for (Candidate hostingNode : v)
        {
            if (hostingNode instanceof CommentItem)
                commentRefs.add((CommentItem) hostingNode);
        }
        // True means handled: an enabled repository with nothing to delete still reports success.
        if (commentRefs.isEmpty())
            return true;

        deleteComments(repository, commentRefs);
        return true;
    }

    @NotNull
    @Override
    public final List getCommitActions(@NotNull Repository3 repository, @NotNull GraphNode graphNode)
    {
        RepoModel state = getStateIfEnabled(repository);
        CommitId commitId = graphNode.getCommitId();
        if (state == null || commitId == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        // Offered only when canAddComment holds: the commit is the head of a known pull request
        // and the state's reference accepts comments.
        if (!canAddComment(repository, commitId))
        {
            List list = Collections.emptyList();
            return list;
        }

        // The label is assembled from the provider name before translation, so each provider name
        // needs its own translated entry.
        List list = Collections.singletonList(new AddCommentAction(this, I18n.get("Add " + providerName + " Comment"), state, commitId));
        return list;
    }

    @NotNull
    @Override
    public final synchronized List getCommentsAt(@NotNull LogSelection selection, @NotNull Side side)
    {
        RepoModel state = getStateIfEnabled(selection.getRepository());
        if (state == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        RefTree refTree = state.getRefTree();
        if (refTree == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        // Without a selected commit there is nothing to match; otherwise the lookup uses the
        // selection's commit, path and requested side.
        CommitRef ref = selection.getCommitRef();
        if (ref == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        List list = refTree.getComments(ref.getCommitId(), selection.getPath(), side);
        return list;
    }

    @Override
    public final boolean fillContextMenu(@NotNull RemoteConfig remoteConfig, @NotNull Action action, @NotNull MenuFiller menuFiller)
    {
        if (!isEnabled(remoteConfig.getRepository()))
            return false;
        // The Edit entry is always added but enabled only when the node reports itself editable;
        // Reply depends on canReplyToComment; Delete is always added.
        if (action instanceof RefTreeNode && canEditComment(((CommentItem) action).getComment()))
        {
            RefTreeNode refTreeNode = (RefTreeNode) action;
            CheckableAction editAction = new EditCommentAction(this, I18n.get("Edit Comment"), refTreeNode, remoteConfig);
            editAction.setEnabled(refTreeNode.isEditable());
            menuFiller.add(editAction);

            ItemRef commentRef = refTreeNode.getComment();
            if (canReplyToComment(commentRef))
                menuFiller.add(new ReplyCommentAction(this, I18n.get("Reply Comment"), commentRef, remoteConfig));

            menuFiller.add(new DeleteCommentAction(this, I18n.get("Delete Comment"), refTreeNode, remoteConfig));
            // Returning true tells the caller comment entries were contributed.
            return true; // comment action is enabled
        }
        return false; // no action is enabled
    }

    @Override
    public final boolean paintComment(@NotNull Repository3 repository, int x, int y, int width, Action action, GC gc, Theme settings)
    {
        if (!isEnabled(repository))
            return false;
        if (!(action instanceof RefTreeNode))
            return false;

        RefTreeNode refTreeNode = (RefTreeNode) action;
        ItemRef commentRef = refTreeNode.getComment();
        Color foreground = settings.getColor("comment.textForeground");
        // All line breaks become spaces after normalizing separators, so the whole comment text is
        // painted on one line before truncation.
        String firstLine = StringUtil.normalizeLineSeparators(commentRef.getText()).replace("\n", " ");
        String adt = commentRef.getAuthor().getAccountName() + " at " + hostingSettings.getRemotes().getDateFormat().format(commentRef.getDate());

        int adtWidth = gc.textExtent(adt).x;
        // Example: width 500, label 120 pixels, a reply two levels deep (indent 40) leaves 500 -
        // 120 - 40 - 20 = 320 pixels for the text.
        int availableWidth = width - adtWidth - countReplyDepth(refTreeNode) - /* a little space between text and adt */20;

        String contentText = textTruncator.truncate(firstLine, availableWidth, gc);

        gc.setForeground(Check.notNull(foreground));
        // The text is shifted right by the reply indent, while the author/date label is
        // right-aligned against the given width.
        gc.drawString(contentText, x + countReplyDepth(refTreeNode), y, true);
        gc.drawString(adt, x + width - adtWidth, y, true);
        return true;
    }

    @Override
    public final boolean editNode(@NotNull RemoteConfig remoteConfig, @NotNull Action action)
    {
        if (!isEnabled(remoteConfig.getRepository()))
            return false;
        return editIfEditable(remoteConfig.getRepository(), action);
    }

    @Override
    public final boolean addPreviewCreateAction(@NotNull RemoteConfig remoteConfig, @NotNull Object object, int commitTime, int width, @NotNull MenuFiller menuFiller, boolean toTopic)
    {
        LOG.debug("Check addPreviewCreateAction for " + providerName);
        RepoModel state = getStateIfEnabled(remoteConfig.getRepository());
        if (state == null)
        {
            LOG.debug("  disabled (no configuration found)");
            return false;
        }
        LOG.debug("  enabled");
        // Callers must pass a LogSelection; any other object fails this cast.
        LogSelection selection = (LogSelection) object;

        ProgressMonitor pm = context.getProgressMonitor();

        CommitRef ref = selection.getCommitRef();
        if (ref == null)
            return false;
        CommitId newCommit = ref.getCommitId();
        PathPrefix fromTopic = selection.getPath();
        // Only commits that map to a pull request item get the preview action; others return false
        // without adding anything.
        RefItem refItem = RepoModel.findRefItem(newCommit, state);
        if (refItem == null)
            return false;

        menuFiller.add(new AddPreviewCommentAction(this, I18n.get("Add " + providerName + " Comment"), state, pm, refItem, remoteConfig, newCommit, fromTopic, commitTime, toTopic, width));
        return true;
    }

    @Override
    public final boolean canCommentOn(@NotNull Repository3 repository, @NotNull Side side)
    {
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
        {
            LOG.debug("  disabled (no configuration found)");
            return false;
        }

        // State can exist with comments turned off, which the debug message relates to a page
        // limit of 0.
        if (!state.areCommentsEnabled())
        {
            LOG.debug("  state present, but comments are not enabled: is the pullRequestCommentPageLimit set to 0?");
            return false;
        }
        // Only left or right is accepted here; the assertion is reached only after state is found,
        // so a missing state returns false first.
        Check.isTrue(side == Side.left || side == Side.right);

        // Right-side comments are allowed whenever enabled; left-side ones also need
        // leftSideCommentsEnabled.
        return isEnabled(repository) && (side == Side.right || (leftSideCommentsEnabled && side == Side.left));
    }

    @Override
    public final boolean isPullRequestBranch(@NotNull Repository3 repository, @NotNull RefName ref, @Nullable RefName ref2)
    {
        RepoModel state = getStateIfEnabled(repository);
        // The first ref is not consulted; the answer rests on ref2's pattern matching a remote in
        // the state's remote info.
        if (state != null && ref2 != null)
        {
            RefPattern pattern = ref2.getPattern();
            if (pattern == null)
                return false;

            return RemoteRef.find(state.getRemoteInfo(), pattern) != null;
        }
        return false;
    }

    @Override
    public final boolean handleBranch(@NotNull RemoteConfig remoteConfig, @NotNull RefName refName, @Nullable RefName ref2)
    {
        if (!isEnabled(remoteConfig.getRepository()))
            return false;

        // A new action is created per call, and ref2 must be non-null here, enforced by
        // Check.notNull.
        return createCommentAction(commentStyle, hostingSettings, context).execute(remoteConfig, refName, Check.notNull(ref2));
    }

    @Override
    public final
    @Nullable
    List getNodeActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode graphNode)
    {
        RepoModel state = getStateIfEnabled(remoteConfig.getRepository());
        // Null means no state, while an empty list means state exists but the node yields no
        // actions.
        if (state == null)
            return null;

        List items = new ArrayList<>();
        TreeItem treeItem = graphNode.getTreeItem();
        // Only hosting ref nodes created by this provider instance are handled; nodes of other
        // providers get an empty list.
        if (treeItem instanceof HostingRefNode && ((HostingRefNode) treeItem).getProvider() == this)
        {
            RefName refName = ((HostingRefNode) treeItem).getRefName();
            RefItem refItem = findThreadByLocation(remoteConfig.getRepository(), this, refName);
            if (refItem == null)
                return items;

            CheckableAction action = createThreadAction(refItem, remoteConfig);
            if (action != null)
                items.add(action);

            // The review action follows the optional thread action and is always added once a
            // thread is found.
            items.add(new PullRequestReviewAction(refItem, remoteConfig, context, commentStyle, hostingSettings, createCommentUpdater(), hostingProvider));
            return items;
        }
        return items;
    }

    /**
     * Fill the action builder for the given <code>selectedNodes</code>.
     * Only a selection of exactly one node is handled.
     */
    @Override
    public final void fillActions(@NotNull RemoteConfig remoteConfig, @NotNull List<? extends SelectableNode> selectedNodes, @NotNull Builder builder, @NotNull ActionSource actionSource)
    {
        // Entries are added in a fixed order: pull request action, link, separator, thread action
        // and review action, each behind its own condition.
        if (!isEnabled(remoteConfig.getRepository()))
            return;

        if (selectedNodes.size() != 1)
            return;

        SelectableNode selected = selectedNodes.get(0);
        if (selected instanceof RefItemNode)
        {
            // RefItemNode selections must also be RefNode; items not reviewable contribute nothing
            // at all.
            RefNode refNode = (RefNode) selected;
            RefItem item = refNode.getRefItem();
            if (!isReviewable(item))
                return;

            if (item.getOptions().showsAsNode() && RefItemChecks.isApplicable(item))
                builder.add(new PullRequestAction(item, remoteConfig, context, commentStyle, hostingProvider));

            addThreadLink(builder, item);
            // The separator and review action appear only for items shown on their branch.
            if (item.getOptions().showsOnBranch())
            {
                builder.addSeparator();

                builder.add(new PullRequestReviewAction(
                        item,
                        remoteConfig,
                        context,
                        commentStyle,
                        hostingSettings,
                        createCommentUpdater(),
                        hostingProvider));
            }
        }
        else if (selected instanceof RefNodeInput)
        {
            RefNodeInput nodeInput = (RefNodeInput) selected;
            RefNode defaultNode = nodeInput.getRefNode();
            if (defaultNode instanceof RefItemNode)
            {
                RefItem item = defaultNode.getRefItem();
                // Here the pull request action needs the input to carry a branch instead of the
                // showsAsNode option used above.
                if (nodeInput.getBranch() != null && RefItemChecks.isApplicable(item))
                    builder.add(new PullRequestAction(item, remoteConfig, context, commentStyle, hostingProvider));

                addThreadLink(builder, item);

                // This separator is added whenever the default node is a RefItemNode, even if no
                // action follows it.
                builder.addSeparator();
                if (isReviewable(item) && item.getOptions().showsAsNode())
                {
                    CheckableAction action = createThreadAction(item, remoteConfig);
                    if (action != null)
                    {
                        builder.add(action);

                        builder.addSeparator();
                    }

                    builder.add(new PullRequestReviewAction(
                            item,
                            remoteConfig,
                            context,
                            commentStyle,
                            hostingSettings,
                            createCommentUpdater(),
                            hostingProvider));
                }
            }

            // Added last for every RefNodeInput selection, whether or not a pull request item is
            // attached.
            builder.add(new RefNodeAction(nodeInput, remoteConfig, context, hostingProvider));
        }
    }

    @Override
    public final
    @Nullable
    String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitId)
    {
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
            return null;

        GitUrl result = null;
        // The first pair sets the URL and later pairs replace it only when their remote is
        // preferred; example: A, preferred B, preferred C gives C's URL, while A and non-preferred
        // B give A's.
        for (RefPair ref : state.getRemoteInfo().getRefPairs())
        {
            if (result == null || ref.getRemote().isPreferred())
                result = buildCommitUrl(ref, commitId);
        }
        return result != null ? result.toString() : null;
    }

    protected final void showCommentDialog(@NotNull Supplier<Editor> dialogFactory, @Nullable ItemRef itemRef, @Nullable RefItem refItem, @NotNull RemoteConfig remoteConfig, @NotNull String title, @NotNull CommentAction commentAction, @NotNull ProgressMonitor progressMonitor)
    {
        // Status checks run only when a pull request item is passed; a conflicting or outdated
        // request shows a warning and opens no dialog.
        if (refItem != null)
        {
            RepoModel state = getState(remoteConfig.getRepository());
            if (state == null)
            {
                LOG.warn("Invalid state");
                return;
            }

            PullRequestTarget ref = refItem.getTarget();
            RefEntry refEntry = state.getLocalInfo(refItem);
            if (refEntry == null)
            {
                LOG.warn("No local info found for pull request " + refItem.getTarget().getKey());
                return;
            }

            PullRequestStatus status = RefEntry.getStatus(ref, refEntry);
            if (status == PullRequestStatus.conflicting)
            {
                Dialogs.showWarning(
                        "sgPullRequestConflicting",
                        "Conflicting " + hostingProvider.getRequestName(),
                        "The " + hostingProvider.getRequestName() + " is conflicting.",
                        "The " + hostingProvider.getRequestName() + " has to be fixed to become mergable.",
                        false, progressMonitor);
                return;
            }
            else if (status == PullRequestStatus.outdated)
            {
                Dialogs.showWarning("sgPullRequestLocallyOutdated",
                        "Outdated " + hostingProvider.getRequestName(),
                        "The " + hostingProvider.getRequestName() + " is locally outdated.",
                        "You should re-fetch the " + hostingProvider.getRequestNamePlural() + " before, " +
                                "otherwise editing comments will most likely fail.",
                        false, progressMonitor);
                return;
            }

            // Any status other than conflicting or outdated must be null at this point.
            Check.isTrue(status == null);
        }

        final Editor dlg = dialogFactory.get();

        // Cached text is reused only when its id equals the comment's id; Objects.equals also
        // matches two nulls, so a cached entry with a null id prefills a new comment.
        Long newItemId = itemRef != null ? itemRef.getId() : null;
        Long cachedId = cachedEdit != null ? (Long) cachedEdit.first : null;
        String newText = cachedEdit != null && Objects.equals(newItemId, cachedId) ? (String) cachedEdit.second :
                itemRef != null ? itemRef.getText() : null;

        dlg.setText(newText);
        // The OK action receives the prefilled text along with the dialog, comment, config and
        // operation.
        dlg.setOkAction(new CreateCommentAction(this, itemRef, dlg, remoteConfig, commentAction, title, newText));
    }

    @Nullable
    public final RepoView createViewerFor(@NotNull RemoteConfig config, boolean preferAsyncLoading, @Nullable Set commits, @NotNull Filter filter, @NotNull Options options, @NotNull RepositoryContext3 hostingSettings, @NotNull ProgressMonitor progressMonitor)
    {
        RepoModel state;
        synchronized (this)
        {
            // Unlike getState, this lookup does not check the operation log setting.
            state = stateStore.getState(config.getRepository(), this);
        }
        if (state == null)
            return null;

        return createCommentViewer(state, preferAsyncLoading, commits, filter, options, hostingSettings, progressMonitor);
    }

    @NotNull
    protected final RepositoryContext3 getSettings()
    {
        RepositoryContext3 hostingSettings = this.hostingSettings;
        return hostingSettings;
    }

    protected NodeUri getPullRequestsUri()
    {
        return pullRequestsUri;
    }

    public final synchronized
    @Nullable
    RepoModel getState(@NotNull Repository3 repository)
    {
        // With the operation log disabled every caller sees no state, which is how the whole
        // provider switches off.
        if (!hostingSettings.getOperationLog().isEnabled())
            return null;

        return stateStore.getState(repository, this);
    }

    protected final List sortThreads(Collection<RefItem> refItems)
    {
        // Newest pull requests first: numbers sort descending, ties are ordered by owner name;
        // example: #12 precedes #7, and two #7 entries follow their owners' names.
        return Sorting.sort(refItems, (Comparator<RefItem>) (o1, o2) -> {
            PullRequestKey pr1 = o1.getTarget().getKey();
            PullRequestKey pr2 = o2.getTarget().getKey();
            int c = -IntCompare.compare(pr1.getNumber(), pr2.getNumber());
            if (c != 0)
                return c;
            return IntCompare.compare(pr1.getOwner().getName(), pr2.getOwner().getName());
        });
    }

    /**
     * Returns the state map of the given {@link Repository3}, or an empty map if there is no state.
     */
    protected final
    @NotNull
    Map<CommitId, TreeItem> getStateMap(@NotNull Repository3 repository)
    {
        RepoModel repoModel = getState(repository);
        // Disabled or missing state yields an immutable empty map rather than null.
        Map<CommitId, TreeItem> stateMap = repoModel != null ? repoModel.getTreeItems() : Collections.emptyMap();
        return stateMap;
    }

    void onRepoChanged(RepoModel state)
    {
        // A state replaced by a later refresh is no longer stored, so its change notifications are
        // ignored.
        synchronized (this)
        {
            if (stateStore.getState(state.getRemoteConfig().getRepository(), this) != state)
                return; // already updated again
        }

        // Listeners are fired outside the monitor.
        listeners.fire(this);
    }

    public final void setCommentStyle(@NotNull Options commentStyle)
    {
        this.commentStyle = commentStyle;
    }

    protected final boolean isEnabled(@NotNull Repository3 repository)
    {
        // Same as getState returning non-null: logging on and state stored.
        return getState(repository) != null;
    }

    @Nullable
    protected final RepoModel getStateIfEnabled(Repository3 repository)
    {
        // Repeats the check done in getState only to log why no state is returned.
        if (!hostingSettings.getOperationLog().isEnabled())
        {
            LOG.debug("Hosting provider integration disabled in Preferences");
            return null;
        }

        return getState(repository);
    }

    @NotNull
    protected final ProviderSettings getProviderSettings()
    {
        return stateStore;
    }

    protected CommandSpec getCommentStyle()
    {
        return commentStyle;
    }

    protected final void addNode(@NotNull RefNodeInput nodeInput, @NotNull Set<Node> nodesFromOtherRepo, @NotNull Map<String, Node> oldNodes, @NotNull List<Node> resultNodes)
    {
        // merge nodes when possible (the input node is ignored then, preserving the existing node instead)
        Node previousInputNode = oldNodes.get(nodeInput.getKey());
        // nodesFromOtherRepo.add returns false for a node already added, so each existing node is
        // reused at most once; a second input with the same key and ref info falls back to itself.
        if (previousInputNode instanceof RefNodeInput &&
                Objects.equals(((RefNodeInput) previousInputNode).getRefInfo(), nodeInput.getRefInfo()) &&
                nodesFromOtherRepo.add(previousInputNode))
        {
            // populate the first unseen node that matches
            resultNodes.add(previousInputNode);
        }
        else
            resultNodes.add(nodeInput);
    }

    private void addThreadLink(@NotNull Builder builder, RefItem refItem)
    {
        // Only targets with a URL get an open-link action.
        String threadId = refItem.getTarget().getUrl();
        if (threadId != null)
            builder.add(new OpenUrlAction(threadId));
    }

    private void assignThreads(@Nullable LogModel logModel, @Nullable Set<RefItem> refItems, @Nullable RemoteConfig2 remotes, @NotNull List<Node> graphNodes, @NotNull List unusedReferenceRef, Map<BranchEntry, List<RefItemNode>> threads)
    {
        // rebuild all thread relationships, cleaning up old references
        Map<RefName, BranchEntry> entryByRef = new HashMap<>();
        // Every branch entry is indexed by its ref and has its children cleared before threads are
        // reassigned.
        for (BranchEntry entry : logModel != null ? logModel.getBranchEntries() : Collections.<BranchEntry>emptyList())
        {
            entryByRef.put(entry.getRef(), entry);
            entry.setChildren(Collections.emptyList());
        }

        // Without items or remotes, only the clearing above takes effect and graph inputs keep
        // their current ref nodes.
        if (refItems != null && remotes != null)
        {
            CommitRefs refsToThreads = CommitRefs.create();
            Set<RefItem> tagged = new HashSet<>();

            for (RefItem refItem : refItems)
            {
                PullRequestTarget target = refItem.getTarget();
                RefItemOptions options = refItem.getOptions();
                // An item can be collected both as a standalone node and as a branch thread,
                // depending on its two options.
                if (options.showsAsNode())
                    tagged.add(refItem);

                if (options.showsOnBranch())
                {
                    // Branch items are matched by source branch; items whose branch has no entry
                    // are dropped.
                    BranchEntry entry = findBranchEntry(target.getSourceBranch(), entryByRef, remotes);
                    if (entry != null)
                        refsToThreads.put(entry, refItem);
                }
            }

            for (BranchEntry entry : (Set<BranchEntry>) refsToThreads.keySet())
            {
                List<RefItemNode> fileItems = new ArrayList<>();
                List<RefItemNode> oldItems = threads.get(entry);
                // New thread nodes are appended after those already in the map; applyThreadState
                // passes an empty map, so only new nodes appear.
                if (oldItems != null)
                    fileItems.addAll(oldItems);

                fileItems.addAll(buildThreads(refsToThreads.get(entry), repositoryRef));
                threads.put(entry, fileItems);
            }

            // reference inputs by their key
            Map<String, RefNodeInput> branchNodes = new HashMap<>();

            for (Node graphNode : graphNodes)
            {
                if (!(graphNode instanceof RefNodeInput))
                    continue;

                RefNodeInput input = (RefNodeInput) graphNode;
                // Each input's ref node is reset so that stale links do not survive when no thread
                // matches it any more.
                input.setRefNode((RefNode) null);
                String ref = RefEntry.toKey(input.getRefInfo().getRefName());
                if (ref != null)
                    branchNodes.put(ref, input);
            }

            for (RefItemNode refItemNode : (List<RefItemNode>) buildThreads(tagged, repositoryRef))
            {
                RefNodeInput decorationInput = branchNodes.get(RefEntry.toKey(refItemNode.getRefItem().getTarget().getKey()));
                // A thread whose key matches no graph input is collected as an orphan and ends up
                // under the group node.
                if (decorationInput != null)
                    decorationInput.setRefNode(refItemNode);
                else
                    unusedReferenceRef.add(refItemNode); // orphan
            }
        }
    }

    private void applyThreadState(@Nullable LogModel logModel, @Nullable RepoModel state)
    {
        Set<RefItem> refItems = null;
        RemoteConfig2 remotes = null;
        if (state != null)
        {
            refItems = state.getPullRequests();
            remotes = state.getRemotes();
        }

        List<BranchEntry> entries = logModel != null ? logModel.getBranchEntries() : Collections.<BranchEntry>emptyList();
        List<Node> nodes = logModel != null ? logModel.getNodes() : Collections.<Node>emptyList();

        // the unassigned ref-data
        ArrayList orphans = new ArrayList<>();

        // Filled by assignThreads with the thread nodes for each branch entry.
        Map<BranchEntry, List<RefItemNode>> newThreads = new HashMap<>();

        assignThreads(logModel, refItems, remotes,
                nodes, orphans, newThreads);

        // Orphans replace whatever the group node held before, so an empty list clears it.
        pullRequestsTag.setChildren(orphans);

        for (BranchEntry entry : entries)
        {
            List<RefItemNode> items = newThreads.get(entry);
            // Entries without threads get an empty list so old thread nodes are removed.
            entry.setChildren(items != null ? items : Collections.<RefItemNode>emptyList());
        }
    }

    @NotNull
    private List getCommitComments(@NotNull Repository3 repository, @NotNull CommitId commitId)
    {
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        Map<CommitId, List<LogComment>> comments = state.getCommentsByCommit();
        if (comments == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        List<LogComment> commentItems = comments.get(commitId);
        if (commentItems == null)
        {
            List list = Collections.emptyList();
            return list;
        }

        // Read-only view over the state's list; callers that need to add items copy it first.
        List list = Collections.unmodifiableList(commentItems);
        return list;
    }

    /**
     * Deletes the comments of the selected nodes.
     */
    final void deleteComments(@NotNull Repository3 repository, List<CommentItem> v)
    {
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
            return;

        // Comments are grouped by their reference so one batch operation covers every affected
        // reference.
        CommitRefs commitRefs = CommitRefs.create();
        for (CommentItem commentRef : v)
        {
            ItemRef ref = commentRef.getComment();
            commitRefs.put(ref.getReference(), ref);
        }

        // One updater is shared by every deletion in the batch.
        DataLoader commentUpdater = createCommentUpdater();

        context.getTaskRunner().run(new BatchOperation(
                state.getRemoteConfig(),
                commitRefs.keySet(),
                commentStyle,
                context.getProgressMonitor(),
                (config, commitId, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, progressMonitor) -> {
                    for (ItemRef ref : (Set<ItemRef>) commitRefs.get(commitId))
                    {
                        // Each deletion is built and run in turn inside the batch, with default
                        // client and protocol flags rather than the ones passed to the lambda.
                        commentUpdater.deleteComment(ref, config, commitId, commentStyle, context.getProgressMonitor())
                                .run(config, commitId, processLimit, clientTimeout, protocol, progress,
                                        ClientFlags.DEFAULT, ProtocolFlags.DEFAULT, progressMonitor);
                    }
                }), new OperationName("Delete Comment"));
    }

    private boolean editIfEditable(@NotNull Repository3 repository, Object object)
    {
        // Three checks in order: a comment node, the subclass allows editing it, and the node
        // itself is editable.
        if (!(object instanceof CommentItem) || !canEditComment(((CommentItem) object).getComment()))
            return false;
        if (!((CommentItem) object).isEditable())
            return false;
        RepoModel state = getStateIfEnabled(repository);
        if (state == null)
            return false;

        startEditComment(((CommentItem) object).getComment(), state.getRemoteConfig());
        return true;
    }

    private void startEditComment(ItemRef itemRef, RemoteConfig remoteConfig)
    {
        ProgressMonitor progressMonitor = context.getProgressMonitor();
        Reference sha1 = itemRef.getReference();
        // The dialog is created lazily by the supplier, for the comment's own reference; no pull
        // request item is passed, so status checks in showCommentDialog are skipped.
        showCommentDialog(() -> {
            List<Reference> refs = Collections.singletonList(sha1);
            return Editor.createEditDialog(refs, providerName, hostingSettings.getProgress().getCommentSettings().get(), progressMonitor);
        }, itemRef, null, remoteConfig, "Edit Comment", (reference, text, config, flag) -> createCommentUpdater().editComment(itemRef, text, config, reference, commentStyle, progressMonitor), progressMonitor);
    }

    private void startReplyComment(ItemRef itemRef, RemoteConfig remoteConfig)
    {
        ProgressMonitor progressMonitor = context.getProgressMonitor();
        Reference sha1 = itemRef.getReference();
        // Same flow as editing, but the dialog is a reply dialog and the action calls
        // replyToComment with the captured remoteConfig.
        showCommentDialog(() -> {
            List<Reference> refs = Collections.singletonList(sha1);
            return Editor.createReplyDialog(refs, hostingSettings.getProgress().getCommentSettings().get(), progressMonitor);
        }, itemRef, null, remoteConfig, "Reply Comment", (reference, text, config, flag) -> createCommentUpdater().replyToComment(itemRef, text, remoteConfig, reference, commentStyle, progressMonitor), progressMonitor);
    }

    @Nullable
    private static RefItem findThreadByLocation(@NotNull Repository3 repository, @NotNull PullRequestCommentsProvider provider, @NotNull RefName ref)
    {
        RepoModel state = provider.getState(repository);
        if (state == null)
            return null;

        Set<RefItem> refItems = state.getPullRequests();
        if (refItems == null)
            return null;

        for (RefItem refItem : refItems)
        {
            // Returns the first item whose derived local ref equals the given ref.
            RefName localRef = RefEntry.toRefName(refItem.getTarget());
            if (localRef.equals(ref))
                return refItem;
        }
        return null;
    }

    /**
     * Returns the item with the single remote reference to the given {@code refName}.
     *
     * @return the unique branch entry, or {@code null} if none or more than one entries exist
     */
    @Nullable
    private static BranchEntry findRemoteEntry(@NotNull RefName refName, @NotNull Map<? extends RefName, BranchEntry> branchEntries, @NotNull RemoteConfig2 remotes)
    {
        // The ref must be valid when checked with isValid(false); entries that are not remote or
        // track another target are skipped.
        Check.isTrue(refName.isValid(false));

        BranchEntry result = null;
        for (RefName entryRef : branchEntries.keySet())
        {
            if (!entryRef.isRemote())
                continue; // not a remote branchRef

            TrackingTarget target = remotes.findEntry(entryRef);
            if (target == null || !Objects.equals(refName, target.getTarget()))
                continue;

            // Example: two remote entries tracking the same ref make the result null instead of
            // picking either.
            if (result != null)
                return null; // fail if more than one match exists

            result = branchEntries.get(entryRef);
        }

        return result;
    }

    /**
     * Whether a comment can be added on the commit: it is the head of a pull request whose repository takes comments.
     */
    private boolean canAddComment(@NotNull Repository3 repository, @NotNull CommitId commitId)
    {
        RepoModel state = getStateIfEnabled(repository);
        // A null state gives a null reference, which short-circuits before findRefItem receives
        // the state.
        Reference reference = state != null ? state.getReference() : null;
        return reference != null && RepoModel.findRefItem(commitId, state) != null && canComment(reference);
    }

    // indents by 20 for each parent comment
    private static int countReplyDepth(CommentItem commentItem)
    {
        CommentItem parent = commentItem.getParent();
        // Recurses up the parent chain: a top-level comment gets 0, a reply to a reply gets 40.
        return parent == null ? 0 : 20 + countReplyDepth(parent);
    }
}
