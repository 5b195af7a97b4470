/*
 * Turns review entries stored in a repository's git data into a per-repository TreeModel of pull
 * requests, versions, file comments and threaded line comments, and serves that model to the log
 * graph, list, description, diff and menu hooks of the HostingProvider and ReviewNotifier
 * interfaces. updateNode is the only method that builds and stores a model. It then fires the
 * change listeners. Nearly every other callback starts with findState, which yields null when
 * reviews are unlicensed or no model is stored, and then reads that model. Comment add, edit and
 * delete go through CommentEditor dialogs with callbacks, or through the task runner. showOutdated
 * is guarded by this, and each listener set by its own monitor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestReviewService
  implements HostingProvider,
             ReviewNotifier {
  /**
   * Used for git failures in updateNode, reply-threading warnings in buildLineComments and the
   * debug dump of sorted pull requests.
   */
  private static final Logger logger = LoggerFactory.getLogger("norterex.review");

  /**
   * The single place under which every pull-request graph node is added, and also the panel that
   * createPanel returns for providerKind.
   */
  private static final NodeUri pullRequestsPlace = NodeUri.create("Pull Requests", "review-prs://", true);

// ----------------------------------------------------------------------
// Data
// ----------------------------------------------------------------------

  final HostContext context;

  /**
   * Holds one TreeModel per repository or status key. updateNode writes it, and findState reads
   * it.
   */
  private final TreeModelStore reviewStore;
  /**
   * Per-repository LogLoader lookup. Actions that need repository state return early when it
   * yields null.
   */
  private final CacheLookup dataSource;
  /**
   * Supplies the progress monitors handed to comment dialogs and the task runner used for bulk
   * deletes.
   */
  final ServiceContext taskRunner;
  private final LineCommentSupport lineCommentSupport;

  /**
   * Compared by identity in createPanel and used as the key in populateList, so both must see this
   * same instance.
   */
  @NotNull private final PanelOptions providerKind;

  @NotNull private final Listeners changeListeners;
  @NotNull private final Listeners stateListeners;

  /**
   * When true, outdated pull requests get graph nodes and list entries. It is written under the
   * lock on this, and collectItems reads it under that lock.
   */
  private boolean showOutdated;
  /**
   * Null until setActionQueue is called. matches and selectPullRequest enqueue on it once they
   * find a pull request.
   */
  private ActionQueue actionQueue;

// ----------------------------------------------------------------------
// Implementation of interface
// ----------------------------------------------------------------------

  public PullRequestReviewService(@NotNull HostContext context, @NotNull TreeModelStore reviewStore, @NotNull CacheLookup dataSource, @NotNull ServiceContext taskRunner) {

    this.providerKind = new PullRequestKind();

    this.changeListeners = new Listeners();
    this.stateListeners = new Listeners();

    this.context = context;
    this.reviewStore = reviewStore;
    this.dataSource = dataSource;
    this.taskRunner = taskRunner;

    // Created after taskRunner and context are assigned, because it takes both.
    lineCommentSupport = new LineCommentSupport(this.taskRunner, this.context);
  }

  @Override
  @Nullable
  public HostingProvider providerFor(@NotNull Repository3 repo) {
    // The same service acts as provider for every repository.
    return this;
  }

  /**
   * Returns visible unchanged. The change is forwarded only to a model that already exists and
   * only while visible, so a hidden repository's model is not updated.
   */
  @Override
  public final boolean updateRepository(@NotNull RepositorySnapshot repoChange, boolean visible) {
    // The RemoteConfig is built only to resolve the repository key under which the model is
    // stored.
    RemoteConfig info = RemoteConfig.create(repoChange.getRepository(), repoChange.getOrigin().getUrl());
    final TreeModel state = this.reviewStore.getTreeModel(info.getRepository());
    
    if (state != null &&
        visible) {
      state.onRepoChange(repoChange);
    }
    
    return visible;
  }

  @Override
  public boolean updateNode(@NotNull LogContext lc, @NotNull CommitRequest git, boolean force, boolean withPendingReviews) {
    // Without a review license, no model is built and no listener fires.
    if (!this.context.getLicense().isReviewLicensed()) {
      return false;
    }
    
    final ReviewSet reviewSet = ReviewUtil.getReviewSet(git);

    // The result can be true only when a review set exists and the git work below does not fail.
    withPendingReviews &= reviewSet != null;

    if (reviewSet != null) {
      // Commits treated as known for node visibility. The pull-request loop below fills it with
      // the first commit of each pull request that git holds.
      final Set<CommitId> known = new HashSet<CommitId>();

      try {
        Author user = git.getCurrentUser();
        // Loads every entry with no filters. The two extract steps remove entries from this
        // collection, so only the entries they leave reach latestByRef and become comments.
        Collection<ReviewEntry> entries = ReviewUtil.loadEntries(null, null, null, Collections.emptySet(), null, git);

        final ReviewerIndex reviewers = ReviewerIndex.create(git);
        final ReviewCommentContext commentContext = new ReviewCommentContext(reviewers);

        Set<RefList2> refs = new HashSet<RefList2>();
        // Each ref of the log context is paired with its commit id as a RefList2 for
        // PullRequestSet.
        Map<RefName, CommitId> refsAndIds = lc.getRefMap();
        
        for (RefName ref: refsAndIds.keySet()) {
          CommitId id = refsAndIds.get(ref);
          refs.add(new RefList2(id, ref));
        }

        Set<ReviewEntry> alreadyPosted = new HashSet<ReviewEntry>();

        // step 1:

        Set<ReviewEntry> matched = extractPending(entries);

        alreadyPosted.addAll(matched);

        // step 2:

        matched = extractAlreadyPosted(entries, alreadyPosted);

        alreadyPosted.addAll(matched);

        PullRequestSet prs = PullRequestSet.create(alreadyPosted, user, refs, git);
        
        // The previous model lets unchanged CommentEntry and LineComment objects be reused instead
        // of rebuilt.
        TreeModel oldState = this.reviewStore.getTreeModel(lc.getStatus());

        Map<ReviewId, CommentEntry> latestForReviewFile = latestByRef(entries, oldState != null ? oldState.getCommentEntries() : new HashMap<ReviewId, CommentEntry>());

        Map<CommitId, List<FileComment>> fileComments = buildFileComments(latestForReviewFile.values(), reviewers, user, commentContext);
        CommentTree lineComments = buildLineComments(latestForReviewFile.values(), reviewers, user, commentContext, oldState != null ? oldState.getLineComments() : null);

        TreeModel newState = new TreeModel(reviewSet, prs, known, fileComments, lineComments, commentContext, latestForReviewFile);

        // Example: commits [A, B], additional commits [C], git holds B and C. Then B goes into
        // known, and both B and C get a VersionItem that points at this pull request. Commits git
        // lacks get no item, so writePullRequestHeader later lists them as missing.
        for (ReviewPullRequest pr : prs.getPullRequests(true)) {
          boolean first = true;

          List<CommitId> ids = Sorting.concat(new List[]{pr.getCommits(), pr.getAdditionalCommits()});

          for (CommitId id : ids) {
            if (git.containsCommit(id)) {
              if (first) {
                first = false;
                known.add(id);
              }

              ReviewCommitInfo ci = git.getCommitInfo(id);

              newState.putItem(id, new VersionItem(pr, ci));
            }
          }
        }

        // Stored only after every item is put, so readers never see a model without its version
        // items.
        this.reviewStore.setTreeModel(lc.getStatus(), newState);
      }
      catch (GitException eek) {
        withPendingReviews = false;

        logger.error(eek.getMessage(), eek);
      }
    }

    // Fired under the same monitor addChangeListener uses, so listeners added during a fire wait
    // for it to finish.
    synchronized (this.changeListeners) {
      this.changeListeners.fireChanged(this);
    }

    return withPendingReviews;
  }

  @Override
  public void notifyNodeChange(@NotNull LogContext lc, @NotNull TreeBuilder2 builder) {
    // One node is added per visible version commit, so a pull request with several visible
    // versions appears several times in the graph.
    final TreeModel state = findState(lc.getStatus());

    if (state != null) {
      Map<CommitId, TreeItem> items = state.getItems();

      for (CommitId id : items.keySet()) {
        TreeItem item = items.get(id);

        if (!(item instanceof VersionItem)) {
          continue;
        }

        final ReviewPullRequest pr = ((VersionItem)item).getPullRequest();

        if (!isVisibleFor(pr, id, state)) {
          continue;
        }

        // This read of showOutdated is not taken under the lock on this.
        if (pr.isOutdated() && !this.showOutdated) {
          continue;
        }

        ReferenceNode node = PullRequestNodes.createNode(pr);

        builder.add(node, id, pullRequestsPlace, null);
      }
    }
  }

  @Override
  @Nullable
  public ProviderView createViewFor(@NotNull Repository3 repo, @NotNull ViewHost element) {
    if (element instanceof PullRequestItem) {
      ReviewPullRequest pr = ((PullRequestItem)element).getPullRequest();

      return PullRequestNodes.createNode(pr);
    }

    return null;
  }

  @Override
  @Nullable
  public ProviderPanel createPanel(@NotNull Repository3 repo, @NotNull PanelOptions kind) {
    // Identity comparison: only the PullRequestKind instance created in the constructor matches.
    if (kind == this.providerKind) {
      return pullRequestsPlace;
    }

    return null;
  }

  @Override
  @NotNull
  public List collectItems(@NotNull Repository3 repo, @NotNull Set alreadyPosted, @NotNull RefFilter filter, @NotNull Set currentItems) {
    TreeModel state = findState(repo);

    if (state == null) {
      return Collections.emptyList();
    }

    List<ListItem> items;

    // Reading showOutdated under this keeps it consistent with setShowOutdated. Existing
    // PullRequestItems in currentItems are reused by id.
    synchronized (this) {
      items = buildReviewItems(state.getPullRequests(), currentItems, state.getPlatform(), this.showOutdated);
    }

    return items;
  }

  @Override
  public void handleEvent(@NotNull LogModel model) {
    // Every branch entry of the model gets an empty child list.
    for (BranchEntry source : model.getBranchEntries()) {
      source.setChildren(Collections.emptyList());
    }
  }

  @Override
  public void populateList(@NotNull Repository3 repo, @NotNull List<ListItem> items, @NotNull ListFilter collector) {
    if (findState(repo) == null) {
      return;
    }

    for (ListItem item : items) {
      if (!(item instanceof PullRequestItem)) {
        continue;
      }

      collector.add(this.providerKind, item);
    }
  }

  @Override
  @NotNull
  public List getItems(@NotNull Repository3 repo) {
    TreeModel state = findState(repo);

    if (state == null) {
      return Collections.emptyList();
    }

    // Flattens the whole model: every file comment, then the line comments of each commit, file by
    // file.
    final Map<CommitId, List<FileComment>> commentsByFileId = state.getFileComments();
    final CommentTree lineComments = state.getLineComments();

    List<Object> items = new ArrayList<Object>();

    for (CommitId id : commentsByFileId.keySet()) {
      List<FileComment> m = commentsByFileId.get(id);

      items.addAll(m);
    }

    for (CommitId id : lineComments.getCommitIds()) {
      for (UrlFactory factory : lineComments.getFiles(id)) {
        items.addAll(lineComments.getComments(id, factory));
      }
    }

    return items;
  }

  @Override
  @NotNull
  public List getItemsFor(@NotNull Repository3 repo, @NotNull CommitId cd) {
    TreeModel state = findState(repo);

    if (state == null) {
      return Collections.emptyList();
    }

    // File comments come first, and all line comments of the commit are wrapped in one
    // CommentGroup, which is added only when there is at least one.
    List<Object> list = new ArrayList<Object>(getFileComments(cd, state));

    List<LineComment> items = getCommentsForCommit(repo, cd);

    if (items.size() > 0) {
      list.add(new CommentGroup(items));
    }

    return list;
  }

  @Override
  public synchronized void describe(@NotNull Repository3 repo, @NotNull CommitId cd, @NotNull final OutputSink writer) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return;
    }

    PullRequestSet set = state.getPullRequests();
    Platform platform = state.getPlatform();
    // Pull requests whose commits or additional commits include cd, in PullRequestOrder. Each is
    // followed by its notes, two line breaks apart.
    Collection<ReviewPullRequest> prs = findPullRequestsForFile(cd, set);

    for (ReviewPullRequest pr : prs) {
      writePullRequestHeader(repo, pr, writer, cd, platform);

      List<ReviewNote> notes = pr.getNotes();

      for (ReviewNote note : notes) {
        writer.appendLineBreaks(2);

        writeCommentBody(note, writer, platform);
      }
    }

    List<FileComment> comments = getFileComments(cd, state);

    if (comments.isEmpty()) {
      return;
    }

    for (LogComment comment : comments) {
      writer.appendLineBreaks(2);

      // A comment body is written only when writeHeader returns true.
      if (CommentPrinter.writeHeader(comment, writer, this.context.getFormats().getDateFormat(), TextStyles.HEADER, TextStyles.DETAIL)) {
        writer.appendLineBreaks(1);

        comment.writeTo(writer);
      }
    }
  }

  @NotNull
  public List getCommentsForCommit(@NotNull Repository3 repo, @NotNull CommitId id) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return Collections.emptyList();
    }

    return getLineComments(id, state);
  }

  @Override
  @Nullable
  public String getLabel(@NotNull Repository3 repo, @NotNull CommitLink row) {
    TreeModel state = findState(repo);

    if (state == null) {
      return null;
    }

    if (!(row instanceof ReviewCommentItem)) {
      return null;
    }

    CommentEntry entry = ((ReviewCommentItem)row).getEntry();

    // The label is the key of the comment's review id.
    return entry.getId().getKey();
  }

  @Override
  public boolean supports(@NotNull Repository3 repo, @NotNull CommitId cd) {
    TreeModel state = findState(repo);

    return state != null;
  }

  @Override
  public boolean isEnabled(@NotNull Repository3 repo, @NotNull CommitId cd) {
    TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    // Opening the add-comment dialog is a side effect of this check. Null file and line make it a
    // commit-level comment.
    startAddComment(cd, null, null, repo);

    return true;
  }

  @Override
  @NotNull
  public List listChildren(@NotNull Repository3 repo, @NotNull final GraphNode node) {
    TreeModel state = findState(repo);

    if (state == null) {
      return Collections.emptyList();
    }

    LogLoader dataSource = this.dataSource.lookupCache(repo);

    if (dataSource == null) {
      return Collections.emptyList();
    }

    // Offers one commit-level add-comment action for the node's commit. The node must have a
    // commit id, or Check.notNull fails.
    return Collections.singletonList(createAddCommentAction(Check.notNull(node.getCommitId()), null, null, dataSource));
  }

  @Override
  public boolean accepts(@NotNull Repository3 repo, @NotNull List<CommitLink> rows) {
    TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    List<ReviewCommentItem> items = new ArrayList<ReviewCommentItem>();

    for (CommitLink row : rows) {
      if (row instanceof ReviewCommentItem) {
        items.add((ReviewCommentItem)row);
      }
    }

    // True as long as a model exists, even when no row is a review comment. Matching rows are
    // deleted on the task runner.
    if (items.isEmpty()) {
      return true;
    }

    deleteComments(repo, items);

    return true;
  }

  @Override
  public boolean canPerform(@NotNull Repository3 repo, @NotNull CommitLink row) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    if (!(row instanceof ReviewCommentItem)) {
      return false;
    }

    // Opens the edit dialog as a side effect and then reports success.
    startEditComment(repo, (ReviewCommentItem)row);

    return true;
  }

  @Override
  public boolean isAllowed(@NotNull Repository3 repo, @NotNull CommitLink row) {
    if (!isVisible(repo, row)) {
      return false;
    }

    // The cast holds because isVisible returns true only for ReviewCommentItem rows.
    startDeleteComment(repo, (ReviewCommentItem)row);

    return true;
  }

  @Override
  public boolean isVisible(@NotNull Repository3 repo, @NotNull CommitLink row) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    return row instanceof ReviewCommentItem;
  }

  @Override
  public void addListener(@NotNull final ProviderListener listener) {
    // The caller's listener is wrapped, so it is told about this service rather than the firing
    // source.
    addChangeListener(source -> listener.notifyChanged(this));
  }

  @Override
  public void removeListener(@NotNull ProviderListener listener) {
  }

  @Override
  @NotNull
  public List listFor(@NotNull RepositoryScope context, @NotNull ActionContext side) {
    TreeModel state = findState(context.getRepository());

    if (state == null) {
      return Collections.emptyList();
    }

    ReviewLineInfo info = context.getLineInfo();

    if (info == null) {
      return Collections.emptyList();
    }

    // Line comments of the commit under the diff line and the shown file. There are none without
    // line info.
    return state.getLineComments().getComments(info.getCommitId(), context.getFile());
  }

  @Override
  public boolean dropItem(@NotNull RemoteConfig remoteConfig, @NotNull ViewItem item, @NotNull DropOptions menu) {
    final TreeModel state = findState(remoteConfig.getRepository());

    if (state == null) {
      return false;
    }

    if (!(item instanceof LineComment)) {
      return false;
    }

    final LineComment comment = (LineComment)item;

    // Reply is always enabled, Edit only for editable comments, and Delete keeps the enabled state
    // the action is built with.
    menu.add(withFlag(new ReplyAction(this, Labels.translate("Reply"), remoteConfig, comment), true));

    menu.addSeparator();

    menu.add(withFlag(new EditReviewCommentAction(this, Labels.translate("Edit Comment"), remoteConfig, comment), comment.isEditable()));

    menu.add(new DeleteReviewCommentAction(this, Labels.translate("Delete Comment"), comment, remoteConfig));

    return true;
  }

  @Override
  public boolean dropData(@NotNull RemoteConfig remoteConfig, @NotNull Object paneContext, int line, int column, @NotNull DropOptions menu, boolean coloredLines) {
    final TreeModel state = findState(remoteConfig.getRepository());

    if (state == null) {
      return false;
    }

    LogLoader dataSource = this.dataSource.lookupCache(remoteConfig.getRepository());

    if (dataSource == null) {
      return false;
    }

    // paneContext must be a RepositoryScope, or the cast throws ClassCastException.
    RepositoryScope lc = (RepositoryScope)paneContext;

    ReviewLineInfo info = lc.getLineInfo();

    if (info == null) {
      return false;
    }

    CommitId id = info.getCommitId();
    UrlFactory urlFactory = lc.getFile();

    LoggerFactory.getLogger("norterex.hostingprovider").debug("Distributed Reviews addPreviewCreateAction");

    // The clicked line is boxed into the Integer line number, making this a line-level comment on
    // the shown file.
    menu.add(createAddCommentAction(id, urlFactory, line, dataSource));

    return true;
  }

  @Override
  public boolean paintItem(@NotNull Repository3 repo, int ltrx, int ltry, int width, ViewItem item, GC gc, PaintContext palette) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    if (!(item instanceof LineComment)) {
      return false;
    }

    LineComment comment = (LineComment)item;

    CommentEntry author0 = comment.getEntry();

    // Local comments are drawn with a separate palette color.
    String colorId = comment.isLocal() ? "comment.textLocalForeground" : "comment.textForeground";
    Color nodeBackground = palette.getColor(colorId);

    StringBuilder body = new StringBuilder();

    if (showCommentId) {
      body.append("(");
      body.append(author0.getId().getDisplayName());
      body.append(") ");
    }

    // Line separators become spaces so a multi-line comment fits one row.
    body.append(StringUtil.normalizeLineSeparators(author0.getText()).replace("\n", " "));

    // The right-hand coda reads "author at date", plus ", last updated by editor at date" when an
    // editor is recorded.
    String coda = author0.getAuthor().getName() + " at " + this.context.getFormats().getDateFormat().format(author0.getAuthor().getDate());

    Author author1 = author0.getLastEditor();

    if (author1 != null) {
      coda += ", last updated by " + author1.getName() + " at " + this.context.getFormats().getDateFormat().format(author1.getDate());
    }

    Point point = gc.textExtent(coda);

    int codaWidth = point.x;
    // The coda is right-aligned, and the body gets what is left minus a 20-pixel gap. Example:
    // width 400 and coda 150 give the body 230 pixels before truncation.
    int bodyWidth = width - codaWidth - 20;

    String ellipsization = textEllipsizer.truncate(body.toString(), bodyWidth, gc);

    gc.setForeground(nodeBackground);

    // replies are indented below their parent comment
    int indent = getIndentDepth(comment);

    gc.drawString(ellipsization, ltrx + indent, ltry, true);
    gc.drawString(coda, ltrx + width - codaWidth, ltry, true);

    if (comment.isDeleted()) {
      Point p = gc.textExtent(ellipsization);

      // Deleted comments are struck through at half the text height.
      gc.drawLine(ltrx + indent, ltry + p.y/2, ltrx + indent + p.x, ltry + p.y/2);
    }

    return true;
  }

  @Override
  public boolean canDrop(@NotNull RemoteConfig remoteConfig, @NotNull ViewItem item) {
    final TreeModel state = findState(remoteConfig.getRepository());

    if (state == null) {
      return false;
    }

    if (!(item instanceof LineComment)) {
      return false;
    }

    LineComment comment = (LineComment)item;

    // Editable comments open the editor, and any other comment opens the delete dialog.
    if (comment.isEditable()) {
      startEditComment(remoteConfig.getRepository(), comment);
    }
    else {
      startDeleteComment(remoteConfig.getRepository(), comment);
    }

    return true;
  }

  @Override
  public boolean canHandle(@NotNull Repository3 repo, @NotNull ActionContext side) {
    // Only the right side of a comparison takes review actions.
    return side.getSide() == Side.right && findState(repo) != null;
  }

  @Override
  public String getRequestTypeName(@NotNull Repository3 repo) {
    return "Pull Request";
  }

  @Override
  public boolean isActive(@NotNull Repository3 repo) {
    return findState(repo) != null;
  }

  @Override
  public boolean isChanged(@NotNull Repository3 repo, @NotNull RefName ref, @Nullable RefName previousRef) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    // When a model exists, only remote refs count as changed.
    return ref.isRemote();
  }

  @Override
  public boolean isChangedFor(@NotNull RemoteConfig remoteConfig, @NotNull RefName ref, @Nullable RefName previousRef) {
    final TreeModel state = findState(remoteConfig.getRepository());

    if (state == null) {
      return false;
    }

    // The previous ref, when given, is marked in place of the new one.
    RefName r = previousRef != null ? previousRef : ref;

    ReviewMarker.mark(remoteConfig.getRepository(), r, this.taskRunner, this.context);

    return true;
  }

  @Override
  public void buildMenu(@NotNull RemoteConfig remoteConfig, @NotNull List<ViewItem> items, @NotNull MenuFiller painter, @NotNull ActionSource editor) {
    LogLoader dataSource = this.dataSource.lookupCache(remoteConfig.getRepository());

    if (dataSource == null) {
      return;
    }

    RepoState gitRepos = dataSource.getLogState().getRepoState();

    this.lineCommentSupport.paint(items, painter, gitRepos, editor);
  }

  @Override
  @Nullable
  public List getActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode node) {
    TreeModel state = findState(remoteConfig.getRepository());

    if (state == null) {
      return null;
    }

    // Null marks an inactive repository, and the empty list marks an active one with no actions.
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public String getCommitUrl(@NotNull Repository3 repo, @NotNull CommitId commitId) {
    return null;
  }

  @Override
  public boolean matches(@NotNull Repository3 repo, @NotNull String link) {
    TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    // Links have the form prefix + "<review id>;<commit hash>", as written by
    // writePullRequestHeader. The split must yield two tokens.
    String prefix = "norterex://selectPullRequestVersion?";

    if (link.startsWith(prefix)) {
      List<String> tokens = StringUtil.split(link.substring(prefix.length()), ";", false);

      ReviewId pullRequestId = ReviewId.parse(tokens.get(0));
      CommitId id = CacheIds.parse(tokens.get(1));

      PullRequestSet set = state.getPullRequests();

      ReviewPullRequest pr = pullRequestId != null ? set.find(pullRequestId, true) : null;

      // An unknown pull request still returns true, because the link is recognised even when
      // nothing is selected.
      if (pr != null) {
        state.selectVersion(id);

        this.actionQueue.enqueue(new SetVersionAction(id, null, ActionMode.SET));
      }

      return true;
    }

    return false;
  }

  @Override
  public boolean isReviewable(@NotNull Repository3 repo) {
    return findState(repo) != null;
  }

  @Override
  public void addDataListener(ProviderListener listener) {
    addChangeListener(source -> listener.notifyChanged(this));
  }

  @Override
  public void addShowOutdatedListener(ProviderListener listener) {
    addStateListener(source -> listener.notifyChanged(this));
  }

  public synchronized boolean isShowOutdated() {
    return this.showOutdated;
  }

  /**
   * The flag is written under this, and listeners fire afterwards under stateListeners only, so
   * they never run while holding the lock on this.
   */
  public void setShowOutdated(boolean showOutdated) {
    synchronized (this) {
      this.showOutdated = showOutdated;
    }
    
    synchronized (this.stateListeners) {
      this.stateListeners.fireChanged(this);
    }
  }

  public void setActionQueue(ActionQueue actionQueue) {
    this.actionQueue = actionQueue;
  }

  /**
   * Selects the current version of the open pull request from the branch; false where the branch has none.
   */
  public boolean selectPullRequest(@NotNull Repository3 repo, @NotNull String branchName) {
    TreeModel state = findState(repo);

    if (state == null) {
      return false;
    }

    // The first pull request whose source branch name matches and that has commits wins, and its
    // first listed commit is selected.
    for (ReviewPullRequest pr : state.getPullRequests().getPullRequests(false)) {
      if (pr.getSourceBranch().getName().equals(branchName) && !pr.getCommits().isEmpty()) {
        CommitId id = pr.getCommits().get(0);

        state.selectVersion(id);

        this.actionQueue.enqueue(new SetVersionAction(id, null, ActionMode.SET));

        return true;
      }
    }

    return false;
  }
  
  /**
   * Checking the license before the store lookup makes every caller treat an unlicensed product as
   * having no model.
   */
  @Nullable
  private synchronized TreeModel findState(@NotNull Repository3 repo) {
    if (!this.context.getLicense().isReviewLicensed()) {
      return null;
    }
    
    return this.reviewStore.getTreeModel(repo);
  }

  private void addChangeListener(@NotNull ProviderListener listener) {
    synchronized (this.changeListeners) {
      this.changeListeners.add(listener);
    }
  }

  private void addStateListener(@NotNull ProviderListener listener) {
    synchronized (this.stateListeners) {
      this.stateListeners.add(listener);
    }
  }

  /**
   * Null factory and lineNum create a commit-level comment action. Otherwise the action targets
   * one line of one file.
   */
  private CheckableAction createAddCommentAction(@NotNull final CommitId id, @Nullable final UrlFactory factory, @Nullable final Integer lineNum, @NotNull LogLoader dataSource) {
    RepoState state = dataSource.getLogState().getRepoState();

    return new AddReviewCommentAction(this, Labels.translate("Add Review Comment"), id, factory, lineNum, state);
  }

  /**
   * The callback gets every target value and the monitor, so the dialog itself keeps no state
   * about where the comment goes.
   */
  private void startAddComment(final CommitId id, @Nullable final UrlFactory factory, @Nullable final Integer lineNum, @NotNull Repository3 repo) {
    final ProgressMonitor monitor = this.taskRunner.getProgressMonitor();

    final CommentEditor f = CommentEditor.forAdd(this.context.getWindowManager().getMainWindow().getShell(), monitor);

    f.open(new AddCommentCallback(this, f, id, lineNum, factory, repo, monitor));
  }

  final void deleteComments(Repository3 repo, List<ReviewCommentItem> rows) {
    LogLoader dataSource = this.dataSource.lookupCache(repo);

    if (dataSource == null) {
      return;
    }

    final ProgressMonitor monitor = this.taskRunner.getProgressMonitor();

    // Deletion runs as a background task named "Delete Comment". Nothing happens when the
    // repository has no cache.
    this.taskRunner.getTaskRunner().run(new DeleteCommentsCallback(this, repo, monitor, rows), new OperationName("Delete Comment"));
  }

  private void startEditComment(Repository3 repo, ReviewCommentItem row) {
    LogLoader dataSource = this.dataSource.lookupCache(repo);

    if (dataSource == null) {
      return;
    }

    final CommentEntry entry = row.getEntry();

    final ProgressMonitor monitor = this.taskRunner.getProgressMonitor();

    final CommentEditor f = CommentEditor.forEdit(this.context.getWindowManager().getMainWindow().getShell(), monitor);

    // The dialog is prefilled with the row's current text before it opens.
    f.setText(row.getText());
    f.open(new EditCommentCallback(this, f, repo, monitor, entry));
  }

  private void startDeleteComment(@NotNull Repository3 repo, ReviewCommentItem row) {
    LogLoader dataSource = this.dataSource.lookupCache(repo);

    if (dataSource == null) {
      return;
    }

    final CommentEntry entry = row.getEntry();

    final ProgressMonitor monitor = this.taskRunner.getProgressMonitor();

    final CommentEditor f = CommentEditor.forDelete(this.context.getWindowManager().getMainWindow().getShell(), monitor);

    f.open(new DeleteCommentCallback(this, f, repo, monitor, entry));
  }

  /**
   * Writes "Pull request from <source> to <target> ('<id>')" and the description, then a Versions
   * list of the pull request's commits, with the shown commit id in bold.
   */
  private void writePullRequestHeader(@NotNull Repository3 repo, @NotNull ReviewPullRequest pr, @NotNull OutputSink out, @NotNull CommitId id, @NotNull Platform platform) {
    final TreeModel state = findState(repo);

    if (state == null) {
      return;
    }

    LogLoader dataSource = this.dataSource.lookupCache(repo);

    if (dataSource == null) {
      return;
    }

    out.appendLineBreaks(2);

    StyleRef oldCharstyle = CommentPrinter.beginHeader(out, TextStyles.HEADER, TextStyles.DETAIL);

    out.append("Pull request from ");

    out.appendBold(pr.getSourceBranch().getName());

    out.append(" to ");

    out.appendBold(pr.getTargetBranch().getName());

    out.append(" ('");

    out.append(pr.getId().getDisplayName());

    out.append("')");

    CommentPrinter.endHeader(out, oldCharstyle);

    out.setStyle((StyleRef)null);

    out.appendLineBreaks(1);

    ContentWriter.write(pr.getDetails().getDescription().getText(), out, platform);

    Map<CommitId, TreeItem> trees = state.getItems();

    List<CommitId> missing = new ArrayList<CommitId>();
    List<VersionItem> found = new ArrayList<VersionItem>();

    List<CommitId> ids = pr.getCommits();

    // Every own commit is listed: found when the model has a VersionItem for it, otherwise
    // missing.
    for (CommitId id0 : ids) {
      TreeItem item = trees.get(id0);

      if (item instanceof VersionItem) {
        found.add((VersionItem)item);
      }
      else {
        missing.add(id0);
      }
    }

    ids = pr.getAdditionalCommits();

    for (CommitId id1 : ids) {
      // Additional commits are listed only when they carry file or line comments.
      if (!hasCommentsFor(id1, state)) {
        continue;
      }

      TreeItem item = trees.get(id1);

      if (item instanceof VersionItem) {
        found.add((VersionItem)item);
      }
      else {
        missing.add(id1);
      }
    }

    // Versions are sorted oldest first by commit timestamp.
    found.sort((VersionItem aq1, VersionItem aq2) -> IntCompare.compare(aq1.getCommitInfo().getTimestamp(), aq2.getCommitInfo().getTimestamp()));

    // A single found version with nothing missing needs no Versions section.
    if (found.size() <= 1 &&
        missing.isEmpty()) {
      return;
    }

    out.appendLineBreaks(2);

    out.appendBold("Versions");

    StyleRef gb = new StyleRef("table.auxiliary.foregroundDark");

    for (VersionItem item : found) {
      ReviewCommitInfo info = item.getCommitInfo();

      CommitId cd = Check.notNull(info.getCommitId());

      out.appendLineBreaks(1);

      out.append("• ");

      // The shown commit is bold. Every other version is a link that matches resolves to select
      // that version.
      if (Objects.equals(cd, id)) {
        out.appendBold(CommitFormatter.format(cd));
      }
      else {
        out.appendLink(CommitFormatter.format(cd), "norterex://selectPullRequestVersion?" + pr.getId() + ";" + cd.getHash());
      }

      Date date = info.getDate();

      if (date != null) {
        out.appendStyled(" from ", gb);
        out.append(this.context.getFormats().getDateFormat().format(date));
      }

      out.appendStyled(" by ", gb);

      String authorName = info.getAuthorName();
      String authorEmail = info.getAuthorEmail();

      // Name and email give a mail link on the name. Email alone is linked as itself, a name alone
      // is plain text, and neither gives "<unknown>".
      if (authorName != null && authorEmail != null) {
        out.appendLink(authorName, "norterex://mailto?" + authorEmail);
      }
      else if (authorEmail != null) {
        out.appendLink(authorEmail, "norterex://mailto?" + authorEmail);
      }
      else if (authorName != null) {
        out.append(authorName);
      }
      else {
        out.appendEmphasized("<unknown>");
      }
    }

    // Missing commits come after the found ones, with a hint to pull the source branch.
    for (CommitId miss : missing) {
      out.appendLineBreaks(1);

      out.append("• ");
      out.append(CommitFormatter.format(miss));
      out.appendStyled(" (not yet pulled or not present anymore, try pulling branch ", gb);
      out.append(pr.getSourceBranch().getName());
      out.appendStyled(")", gb);
    }
  }

  private void writeCommentBody(@NotNull ReviewNote note, @NotNull OutputSink out, @NotNull Platform platform) {
    // The note header uses the comment color, and the style is reset before the note content.
    out.setStyle(new StyleRef(Colors.COMMENT));

    ReviewNoteItem.writeHeader(note, out, this.context.getSettings());

    out.setStyle((StyleRef)null);

    out.appendLineBreaks(1);

    ContentWriter.write(note.getContent(), out, platform);
  }

// ----------------------------------------------------------------------
// Private helpers
// ----------------------------------------------------------------------

  @NotNull
  private static Map<ReviewId, CommentEntry> latestByRef(@NotNull Collection<ReviewEntry> entries, @NotNull Map<ReviewId, CommentEntry> cache) {
    // Maps each review id to its CommentEntry. The cached entry is reused when it still wraps an
    // equal entry, so an unchanged comment keeps the same CommentEntry object, and
    // buildLineComments can find its earlier LineComment by that entry.
    Map<ReviewId, CommentEntry> tree = new HashMap<ReviewId, CommentEntry>();

    for (ReviewEntry entry : entries) {
      ReviewId id = entry.getId();

      // Entries must have distinct ids. A duplicate fails this check.
      Check.isTrue(tree.containsKey(id) == false);

      CommentEntry item = cache.get(id);

      if (item == null ||
          !Objects.equals(item.getEntry(), entry)) {
        item = CommentEntry.fromEntry(entry);
      }

      // fromEntry may yield null, and such entries are left out of the map.
      if (item != null) {
        tree.put(id, item);
      }
    }

    return tree;
  }

  private static boolean isVisibleFor(@NotNull ReviewPullRequest pr, @NotNull CommitId id, @NotNull TreeModel state) {
    // The commit must belong to the pull request, and must also be known (the first present
    // version) or currently selected.
    if (!pr.getCommits().contains(id) &&
        !pr.getAdditionalCommits().contains(id)) {
      return false;
    }

    return state.getKnownCommits().contains(id) || state.getSelectedCommits().contains(id);
  }
  
  @NotNull
  private static List<LineComment> getLineComments(@NotNull CommitId id, @NotNull TreeModel state) {
    final CommentTree lineComments = state.getLineComments();

    List<LineComment> comments = new ArrayList<LineComment>();

    for (UrlFactory factory : lineComments.getFiles(id)) {
      comments.addAll(lineComments.getComments(id, factory));
    }

    return comments;
  }

  @NotNull
  private static List<FileComment> getFileComments(@NotNull CommitId id, @NotNull TreeModel state) {
    final Map<CommitId, List<FileComment>> commentsByFileId = state.getFileComments();

    List<FileComment> items = commentsByFileId.get(id);

    if (items == null) {
      return Collections.emptyList();
    }

    // Callers get a read-only view, or an empty list for a commit with no file comments.
    return Collections.unmodifiableList(items);
  }

  private static CheckableAction withFlag(CheckableAction action, boolean flag) {
    action.setEnabled(flag);

    return action;
  }

  /**
   * Reviewers are indexed by the comment text passed as reviewId. A match on either name or email
   * is enough, unlike isByUser.
   */
  private static boolean hasReviewerNamed(@NotNull String reviewId, @Nullable Author user, @Nullable ReviewerIndex reviewers) {
    if (user == null ||
        reviewers == null) {
      return false;
    }

    List<ReviewerEntry> entries = reviewers.getReviewers(reviewId);

    for (ReviewerEntry entry : entries) {
      if (Objects.equals(entry.getName(), user.getName()) ||
          Objects.equals(entry.getEmail(), user.getEmail())) {
        return true;
      }
    }

    return false;
  }

  @NotNull
  private static Set<ReviewEntry> extractPending(@NotNull Collection<ReviewEntry> entries) {
    Set<ReviewEntry> consumed = new HashSet<ReviewEntry>();

    // Removes through the iterator, so the collection passed in must allow removal.
    for (Iterator<ReviewEntry> ip = entries.iterator(); ip.hasNext(); ) {
      ReviewEntry entry = ip.next();

      EntryFilter filter = EntryFilter.match(entry);

      if (filter != null) {
        ip.remove();

        consumed.add(entry);
      }
    }

    return consumed;
  }

  @NotNull
  private static Set<ReviewEntry> extractAlreadyPosted(@NotNull Collection<ReviewEntry> entries, @NotNull Set<ReviewEntry> alreadyPosted) {
    Set<ReviewId> ids = new HashSet<ReviewId>();

    // Keys of the step-1 entries. Entries that EntryMatcher matches against them are moved out as
    // well.
    for (ReviewEntry entry : alreadyPosted) {
      ids.add(entry.getKey());
    }

    Set<ReviewEntry> consumed = new HashSet<ReviewEntry>();

    for (Iterator<ReviewEntry> ip = entries.iterator(); ip.hasNext(); ) {
      ReviewEntry entry = ip.next();

      EntryMatcher filter = EntryMatcher.match(entry, ids);

      if (filter != null) {
        ip.remove();

        consumed.add(entry);
      }
    }

    return consumed;
  }

  @NotNull
  private static Map<CommitId, List<FileComment>> buildFileComments(@NotNull Collection<CommentEntry> comments, @NotNull ReviewerIndex index, @Nullable Author user, @NotNull ReviewCommentContext context) {
    final Map<CommitId, List<FileComment>> commentsById = new HashMap<CommitId, List<FileComment>>();

    for (CommentEntry cd : comments) {
      // Comments with a line number belong to the line tree, so only commit-level ones are kept
      // here, grouped by version commit. Each must have a commit id.
      if (cd.getLineNumber() != null) {
        continue;
      }

      List<FileComment> listFileComments = commentsById.computeIfAbsent(Check.notNull(cd.getVersion().getCommitId()), (id0)->new ArrayList<FileComment>());

      List<String> reviewers = getReviewerNames(cd, index);
      boolean reviewed = isByUser(cd, user);
      boolean byRequestedReviewer = hasReviewerNamed(cd.getText(), user, index);

      listFileComments.add(new FileComment(cd, reviewers, reviewed, byRequestedReviewer, reviewed, context));
    }

    return commentsById;
  }

  @NotNull
  private static CommentTree buildLineComments(@NotNull Collection<CommentEntry> comments, @NotNull ReviewerIndex index, @Nullable Author user, ReviewCommentContext context, @Nullable CommentTree oldTree) {
    CommentTree newTree = new CommentTree();

    List<CommentEntry> items = new ArrayList<CommentEntry>();

    for (CommentEntry cd : comments) {
      if (cd.getLineNumber() == null) {
        continue;
      }

      // Line comments also need a file path, because they are filed per commit and file.
      if (cd.getFilePath() == null) {
        continue;
      }

      items.add(cd);
    }

    if (items.isEmpty()) {
      return newTree;
    }

    MultiMap<ReviewId, LineComment> commentsById = MultiMap.create();

    for (CommentEntry cd : items) {
      List<String> reviewers = getReviewerNames(cd, index);
      boolean reviewed = isByUser(cd, user);
      boolean byRequestedReviewer = hasReviewerNamed(cd.getText(), user, index);

      LineComment item = oldTree != null ? oldTree.commentsByEntry.get(cd) : null;

      // An earlier LineComment is reused only when its own-comment and mentioned flags still
      // match. Otherwise it is rebuilt.
      if (item == null ||
          item.isOwn() != reviewed ||
          item.isMentioned() != byRequestedReviewer) {
        item = new LineComment(cd, reviewers, reviewed, byRequestedReviewer, reviewed, context);
      }

      newTree.commentsByEntry.put(cd, item);

      commentsById.put(cd.getId(), item);
    }

    // replies are collected per parent and inserted after it below
    MultiMap<LineComment, LineComment> refs = MultiMap.create();

    for (ReviewId id0 : commentsById.keySet()) {
      Set<LineComment> set = commentsById.get(id0);

      for (LineComment item : set) {
        ReviewId id1 = item.getEntry().getInReplyTo();

        // Top-level comments go straight into their commit/file list, which is resorted after each
        // insert.
        if (id1 == null) {
          List<LineComment> out = Check.notNull(newTree.getOrCreateComments(item.getCommitId(), Check.notNull(item.getFile()), true));

          out.add(item);

          out.sort(CommentOrder.ORDER);

          continue;
        }

        // Reassigning set does not affect the loop in progress, which keeps iterating the first
        // set.
        set = commentsById.get(id1);

        // A reply whose parent id does not resolve to exactly one comment is logged and left out
        // of every list.
        if (set.size() != 1) {
          logger.warn("No unique in-reply-to comment " + id1 + " for " + item.getEntry().getId() + " not found.");

          continue;
        }

        LineComment ref = set.iterator().next();

        item.setParent(ref);

        refs.put(ref, item);
      }
    }

    // Each pass inserts a parent's sorted replies right after it, once the parent is in a list.
    // Example: A top-level, B replies to A, C replies to B. Inserting B after A lets C go after B
    // in the same or the next pass, giving A, B, C. The loop stops when a pass places nothing.
    while (!refs.isEmpty()) {
      boolean changed = false;

      for (LineComment item : new HashSet<LineComment>(refs.keySet())) {
        List<LineComment> out = Check.notNull(newTree.getOrCreateComments(item.getCommitId(), Check.notNull(item.getFile()), true));

        int idx = out.indexOf(item);

        if (idx < 0) {
          continue;
        }

        List<LineComment> under = Sorting.sorted(refs.get(item), CommentOrder.ORDER);

        refs.removeAll(item);

        out.addAll(idx + 1, under);

        changed = true;
      }

      if (!changed) {
        break;
      }
    }

    // Replies whose parent never reached a list are appended to the end of their own commit/file
    // list.
    if (!refs.isEmpty()) {
      logger.warn("Some comments could not be attached to their parents -- attaching them to the end of the line now.");

      Collection<LineComment> items0 = Sorting.sorted(refs.keySet(), CommentOrder.ORDER);

      for (LineComment item : items0) {
        Set<LineComment> l = refs.get(item);

        for (LineComment child : l) {
          List<LineComment> out = Check.notNull(newTree.getOrCreateComments(child.getCommitId(), Check.notNull(child.getFile()), true));

          out.add(child);
        }
      }
    }

    return newTree;
  }

  /**
   * Both name and email must match the current user. A null user never matches.
   */
  private static boolean isByUser(@NotNull CommentEntry cd, @Nullable Author user) {
    if (user == null) {
      return false;
    }

    String name = user.getName();
    String email = user.getEmail();

    Author p = cd.getAuthor();

    return Objects.equals(p.getName(), name) && Objects.equals(p.getEmail(), email);
  }
  
  private static List<String> getReviewerNames(@NotNull CommentEntry cd, @NotNull ReviewerIndex index) {
    List<String> reviewers = new ArrayList<String>();

    // Reviewers are looked up by the comment text, and only their names are kept.
    List<ReviewerEntry> list = index.getReviewers(cd.getText());

    for (ReviewerEntry entry : list) {
      reviewers.add(entry.getName());
    }

    return reviewers;
  }

  @NotNull
  private static List<ReviewPullRequest> findPullRequestsForFile(@NotNull CommitId cd, @NotNull PullRequestSet set) {
    List<ReviewPullRequest> candidates = new ArrayList<ReviewPullRequest>();

    // Every pull request whose commits or additional commits contain cd, sorted by
    // PullRequestOrder.
    for (ReviewPullRequest pr : set.getPullRequests(true)) {
      if (pr.getCommits().contains(cd) ||
          pr.getAdditionalCommits().contains(cd)) {
        candidates.add(pr);
      }
    }

    candidates.sort(PullRequestOrder.ORDER);

    return candidates;
  }

  /**
   * 20 pixels per ancestor. Example: a reply to a reply is indented 40.
   */
  private static int getIndentDepth(@NotNull LineComment item) {
    LineComment ref = item.getParent();

    if (ref == null) {
      return 0;
    }

    return 20 + getIndentDepth(ref);
  }

  /**
   * A commit has comments when it has a non-empty file comment list or any line comments in the
   * tree.
   */
  private static boolean hasCommentsFor(CommitId id, @NotNull TreeModel state) {
    Map<CommitId, List<FileComment>> items = state.getFileComments();
    CommentTree tree = state.getLineComments();

    List<FileComment> comments = items.get(id);

    if (comments != null &&
        comments.size() > 0) {
      return true;
    }

    return tree.getCommitIds().contains(id);
  }

  /**
   * Existing PullRequestItems are matched by pull request id and updated in place, so list
   * selection survives a refresh. New ones are created for the rest.
   */
  public static List buildReviewItems(@NotNull PullRequestSet prs, @NotNull Set<ListItem> commentItems, Platform platform, boolean force) {
    Map<ReviewId, PullRequestItem> prItemsById = new HashMap<ReviewId, PullRequestItem>();
    
    for (ListItem item : commentItems) {
      if (item instanceof PullRequestItem) {
        PullRequestItem pri = (PullRequestItem)item;
        
        prItemsById.put(pri.getPullRequest().getId(), pri);
      }
    }
    
    Collection<ReviewPullRequest> prces = new ArrayList<ReviewPullRequest>(prs.getPullRequests(true));
    
    // Unless force is set, outdated pull requests are dropped when they are neither created by nor
    // assigned to the current user.
    prces.removeIf((pr)->{
      if (force) {
        return false;
      }
      
      return pr.isOutdated() && !pr.isCreatedByMe() && !pr.isAssignedToMe();
    });
    
    List<ReviewPullRequest> passedPrs = Sorting.sorted(prces, (pr1, pr2) -> {
      int dueTo;
      
      // Sort keys are outdated (with its comparison negated), created by me, assigned to me,
      // draft, work in progress, source and target branch displayed, and finally the review key.
      dueTo = -IntCompare.compare(pr1.isOutdated(), pr2.isOutdated());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.isCreatedByMe(), pr2.isCreatedByMe());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.isAssignedToMe(), pr2.isAssignedToMe());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.isDraft(), pr2.isDraft());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.isWorkInProgress(), pr2.isWorkInProgress());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.getSourceBranch().isDisplayed(), pr2.getSourceBranch().isDisplayed());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      dueTo = IntCompare.compare(pr1.getTargetBranch().isDisplayed(), pr2.getTargetBranch().isDisplayed());
      
      if (dueTo != 0) {
        return dueTo;
      }
      
      return IntCompare.compare((Comparable)pr1.getDetails().getReviewId().getKey(), (Comparable)pr2.getDetails().getReviewId().getKey());
    });
    
    if (logger.isDebugEnabled()) {
      logger.debug("Pull requests:");

      for (ReviewPullRequest pr : passedPrs) {
        logger.debug(pr.getId() + ";" + pr.getSourceBranch() + ";" + pr.getTargetBranch() + ";" + pr.getDetails() + ";" + pr.getState());
      }
    }
    
    List<ListItem> filteredPrItems = new ArrayList<ListItem>();
    
    for (ReviewPullRequest pr : passedPrs) {
      PullRequestItem pri = prItemsById.get(pr.getId());
        
      if (pri == null) {
        pri = new PullRequestItem(pr, platform);
      }
      else {
        pri.setPullRequest(pr);
      }
      
      filteredPrItems.add(pri);
      
      // Note items are rebuilt from the pull request's notes on every call.
      List<ReviewNoteItem> list = new ArrayList<ReviewNoteItem>();

      for (ReviewNote rn : pr.getNotes()) {
        list.add(new ReviewNoteItem(rn, pr, platform));
      }
      
      pri.setNotes(list);
    }
    
    return filteredPrItems;
  }
  
  private static final TextTruncator textEllipsizer = TextTruncator.INSTANCE;
  
  /**
   * Read once when the class loads, defaulting to false. When set, painted comments are prefixed
   * with their id.
   */
  private static final boolean showCommentId = EnvDefaults.getBoolean("review.comment.showId", false);
}
