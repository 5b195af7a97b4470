package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogDetailsController {

  private static final Logger LOG = LoggerFactory.getLogger("norterex.log");
  /**
   * Read by writeRefSeparator for every ref list to choose newline or comma separators; defaults
   * to false.
   */
  private static final BooleanProperty newLineSeparatorProperty = new @QPropDescB(key = "log.details.useNewLineAsRefSeparator", def = false, desc = "If set to `true` new-lines are used instead of commas to separate refs in the Log's Details view.") NewLineSeparatorProperty();

  private static final TextStyle auxiliaryColor = TextStyle.SECONDARY;
  final CommitDetailsPane commitView;
  private final Executor executor;
  private final UpdateQueue refreshQueue;
  private final GitTaskRunner formatter;
  private final ProgressMonitor parentWindow;
  private final boolean showChildren;
  private final DetailsExtension extension;
  private final HostingProvider urlProvider;
  private final RevealHandler selectionBus;
  private final RootProvider repository;
  private final IndexStore repoAccess;
  private final PaneState detailsControl;
  private LogGraphModel branchModel;
  /**
   * True only when the last computing updateBranches saw a fully loaded snapshot; writeParents
   * writes plain parent ids while it is false.
   */
  private boolean loaded;
  @Nullable
  private BranchLogState branchState;
  @Nullable
  GraphNode selectedCommit;

  public LogDetailsController(boolean showChildren, @Nullable DetailsExtension extension, HostingProvider urlProvider, RevealHandler selectionBus, CommitCache commitCache, final Session session, @NotNull RootProvider repository, IndexStore repoAccess, Executor executor, ProgressMonitor parentWindow) {
    this.commitView = new CommitDetailsPane(session);
    this.executor = executor;
    this.refreshQueue = new UpdateQueue(executor);
    this.formatter = new GitTaskRunner(commitCache);
    this.parentWindow = parentWindow;
    this.showChildren = showChildren;
    this.extension = extension;
    this.urlProvider = urlProvider;
    this.selectionBus = selectionBus;
    this.repository = repository;
    this.repoAccess = repoAccess;
    this.detailsControl = new DetailsPaneState(this, executor, parentWindow, repository, extension);
  }

  public void addRefreshCallback(RefreshNotifier refreshNotifier) {
    refreshNotifier.addListener(this::updateView);
  }

  public void setCommit(@Nullable GraphNode commit, boolean force) {
    // Must run on the UI dispatch thread. The same node is skipped unless force is set, which is
    // why DetailsPanel passes true to render the empty state.
    Environment.checkDispatchThread();
    if (force || commit != this.selectedCommit) {
      this.selectedCommit = commit;
      this.detailsControl.setCommit(commit != null ? commit.getCommitId() : null, commit != null ? commit.getScope() : null);
      this.updateView();
    }
  }

  public void refresh() {
    this.updateView();
  }

  @NotNull
  public Composite createControl(@NotNull Composite parent) {
    Composite control = this.commitView.createControl(this.detailsControl, parent);
    return control;
  }

  public void setBranchModel(LogGraphModel branchModel) {
    this.branchModel = branchModel;
  }

  @NotNull
  public SectionPanel createDetailsPanel(SectionContainer sectionPane, final RefreshNotifier refreshNotifier) {
    DetailsPanel panel = new DetailsPanel(this, "details", MenuTitles.details(), sectionPane);
    this.addRefreshCallback(refreshNotifier);
    return panel;
  }

  boolean updateBranches(GraphNode commit, ClientFlags cancelIndicator) {
    RepoState root = (RepoState) this.repository.getRoot();
    CommitId commitId = commit.getCommitId();
    // Returns false when nothing was computed: with no commit id or root the state is cleared
    // first, while a missing snapshot leaves it untouched.
    if (commitId == null || root == null) {
      synchronized (this) {
        this.loaded = false;
        this.branchState = null;
      }

      return false;
    }
    LogSnapshot snapshot = branchModel.getSnapshot();
    if (snapshot == null) {
      return false;
    }
    BranchLogState previousState;
    BranchLogState newState;
    // The previous state is taken under the lock and the computation runs outside it, so
    // writeCommitDetails is not blocked while refs are walked.
    synchronized (this) {
      previousState = this.branchState;
      newState = null;
    }

    try {
      ObjectStore store = ObjectStoreRegistry.getInstance().open(GitRepository2.resolveAdminDir(root.getDirectory()));
      RefFilter refFilter = RefFilter.of(snapshot.getRefs());
      newState = BranchLogState.compute(commitId, root.getState().getFilter(), snapshot.getBranchHeads(), new LogSource(store, refFilter), new CancelAdapter(cancelIndicator), previousState);
    } catch (AuthException ex) {
      // An AuthException, which is logged as cancellation, or a GitException leaves newState null,
      // so branchState is cleared but the method still returns true.
      LOG.debug("On-branches calculation cancelled.");
    } catch (GitException ex) {
      LOG.error(ex.getMessage(), ex);
    }

    synchronized (this) {
      // loaded mirrors the snapshot, so parents and children are linked only once the graph is
      // fully loaded.
      this.loaded = snapshot.isLoaded();
      this.branchState = newState;
    }
    return true;
  }

  private void writeDetails(GraphNode commit, OutputSink writer) {
    boolean special = commit.getSpecialKind() != null;
    CommitId commitId = commit.getCommit();
    RepoState root = (RepoState) this.repository.getRoot();
    // Without a root no hosting URL is looked up and null is passed on.
    String url = root != null ? this.urlProvider.getCommitUrl(root, commitId) : null;
    boolean shallow = commit.isShallow();
    String header = formatter.formatHeader(special, commitId, url, shallow, commit.getAuthorName(), commit.getAuthorEmail(), commit.getDate(), commit.getCommitterName(), commit.getCommitterEmail(), commit.getCommitDate(), writer);
    writer.append(header);
    List parents = commit.getParentIds();
    // A null parent list writes neither parents nor children.
    if (parents == null) {
    } else {
      this.writeParents(parents, commit, header, shallow, writer);
    }
  }

  final void writeCommitDetails(GraphNode commit, OutputSink writer) {
    // The header comes from the display node, while extensions and refs use commit itself.
    this.writeDetails(commit.getDisplayNode(), writer);
    writer.appendNewLines(2);
    this.writeExtensions(commit, writer);
    if (commit.getCommitId() == null) {
    } else {
      BranchLogState state;
      synchronized (this) {
        state = this.branchState;
      }
      if (state == null) {
      } else {
        Set refsOnBranch = state.getRefsOnBranch();
        Set fromTip = new HashSet(state.getFromTip());
        // Removes refs already in refsOnBranch so the on branches line does not repeat them.
        fromTip.removeAll(refsOnBranch);
        writer.appendNewLines(2);
        // refsOnBranch is split into non-tag refs under branches and tag refs under tags, both
        // written as plain text without links.
        this.writeFilteredRefs("branches", refsOnBranch, false, writer);
        this.writeFilteredRefs("tags", refsOnBranch, true, writer);
        RefList sameStateTags = GraphNode.getTagGroups(commit);
        RefList refs = state.getRefs();
        if (sameStateTags != null) {
          this.writeTagGroup("same state tags", writer, sameStateTags, refsOnBranch);
        }

        // Closest tags are written only when no same-state tag group exists or it differs from the
        // state's refs, so the same list is not shown twice.
        if (sameStateTags == null || !RefList.isSame(sameStateTags, refs)) {
          this.writeTagGroup("closest tags", writer, refs, refsOnBranch);
        }

        this.writeRefs("on branches", fromTip, writer);
        this.writeRefs("merged to branches", state.getFromBase(), writer);
      }
    }
  }

  void selectCommitBySha(@NotNull String hexId) {
    // Text that does not match SHA_PATTERN only triggers a warning dialog; without a root nothing
    // happens.
    if (!GitTaskRunner.SHA_PATTERN.matcher(hexId).matches()) {
      Dialogs.showWarning("sgLogInfoDetailsCommitNotValid", "Commit not valid", "Text '" + hexId + "' is no valid SHA.", null, false, this.parentWindow);
    } else {
      final RepoState repoState = (RepoState) this.repository.getRoot();
      if (repoState == null) {
      } else {
        this.executor.execute(() -> {
          try {
            // Opening and resolving run on the executor, off the UI thread; register in the
            // finally block runs whether resolving succeeds or throws.
            final GitRepository2 repo = repoAccess.open(repoState.getDirectory(), ProcessCommand.DEFAULT);
            try {
              repo.assertValid();
              final CommitId commitId = repo.resolveCommitName(hexId);
              // Back on the UI thread, a commit already in the graph is selected directly;
              // otherwise a reveal request with mode SET goes through the selection bus.
              Environment.asyncExec(() -> {
                GraphNode node = branchModel.findCommit(commitId);
                if (node != null) {
                  branchModel.selectCommit(node);
                } else {
                  selectionBus.reveal(new RevealRequest(commitId, null, RevealMode.SET));
                }
              }, branchModel);
            } finally {
              repo.register();
            }
          } catch (GitException ex) {
            ErrorReporter.report(ex, false, parentWindow);
          }
        });
      }
    }
  }

  private void updateView() {
    Control control = this.commitView.getControl();
    // Nothing is scheduled while the details control is hidden inside a visible shell; in every
    // other case a refresh of the current selection is queued.
    if (!control.isVisible() && control.getShell().getVisible()) {
    } else {
      final GraphNode commit = this.selectedCommit;
      this.refreshQueue.schedule(new DetailsRefresh(this, commit, control));
    }
  }

  private void writeParents(List parents, GraphNode commit, String title, boolean isNotLoaded, OutputSink writer) {
    boolean idsOnly;
    synchronized (this) {
      // Plain ids are written until the graph is loaded and also whenever showChildren is off;
      // children are listed only in the linked mode.
      idsOnly = !this.loaded || !this.showChildren;
    }

    if (idsOnly) {
      if (parents.size() > 0) {
        writer.appendStyled(parents.size() > 1 ? "parents " : "parent ", auxiliaryColor);
        Iterator it = parents.iterator();

        while (it.hasNext()) {
          CommitId parentId = (CommitId) it.next();
          writer.append(Ids.toShortString(parentId));
          if (it.hasNext()) {
            writer.append(", ");
          }
        }
      }
    } else if (parents.size() > 0) {
      writer.appendStyled(parents.size() > 1 ? "parents " : "parent ", auxiliaryColor);
      Map hashMap = new HashMap();
      // Maps the parent nodes present in the graph by id, so a parent id becomes a link only if
      // its node is known.
      Iterator nodeIt = ((List) commit.getParentNodes()).iterator();

      while (nodeIt.hasNext()) {
        GraphNode node = (GraphNode) nodeIt.next();
        hashMap.put(node.getCommit(), node);
      }

      boolean isLoaded = true;
      Iterator parentIt = parents.iterator();

      while (parentIt.hasNext()) {
        CommitId parentId = (CommitId) parentIt.next();
        GraphNode parentNode = (GraphNode) hashMap.get(parentId);
        if (parentNode != null) {
          writeCommitLink(parentNode, writer);
        } else {
          isLoaded = false;
          writer.append(Ids.toShortString(parentId));
        }

        if (parentIt.hasNext()) {
          writer.append(", ");
        }
      }

      // Example: parents a and b with only a in the graph write a as a link, b as a short id, then
      // (not yet loaded), or (not loaded because shallow) for a shallow commit.
      if (!isLoaded) {
        writer.appendStyled(" (", auxiliaryColor);
        if (isNotLoaded) {
          writer.appendStyled("not loaded because shallow", auxiliaryColor);
        } else {
          writer.appendStyled("not yet loaded", auxiliaryColor);
        }

        writer.appendStyled(")", auxiliaryColor);
      }
    }

    if (!idsOnly) {
      // Children without a commit id are dropped and the rest are ordered by id before being
      // linked.
      List children = filterAndSort(commit.getChildren());
      if (!children.isEmpty()) {
        writer.appendNewLines(1);
        writer.appendStyled(children.size() > 1 ? "children " : "child ", auxiliaryColor);
        writeCommits(children, writer);
      }
    }
  }

  private void writeSelectCommitLink(@Nullable String commitId, @NotNull OutputSink writer) {
    RepoState root = (RepoState) this.repository.getRoot();
    if (root != null) {
      // Passes the selectCommit URL prefix so ids in the message can become links that
      // parseCommitLink reads back.
      this.formatter.appendMessage(commitId, root.getIdLookup(), "norterex://selectCommit?", writer);
    }
  }

  void selectRef(RefName ref) {
    this.branchModel.revealRef(ref, this.selectionBus, this.parentWindow);
  }

  private void writeRefs(String refPrefix, Set refs, @NotNull OutputSink writer) {
    if (refs.isEmpty()) {
    } else {
      // Refs are sorted by name before writing, so the input set's order does not matter; each
      // becomes a selectRef link carrying the full ref name.
      List sorted = Sorting.sort(refs, RefOrder.BY_NAME);
      String separator = this.writeRefSeparator(refPrefix, writer);
      Iterator it = sorted.iterator();

      while (it.hasNext()) {
        RefName ref = (RefName) it.next();
        writer.appendLink(ref.getDisplayName(), "norterex://selectRef?" + ref.getFullName());
        if (it.hasNext()) {
          writer.append(separator);
        }
      }

      writer.appendNewLines(1);
    }
  }

  private void writeTagGroup(@NotNull String prefix, @NotNull OutputSink writer, @NotNull RefList refList, @NotNull Set excludeRefs) {
    // Group refs already in excludeRefs are left out; names from getRefNames are added afterwards
    // as they are, and the set drops duplicates.
    Set list = new LinkedHashSet();
    Iterator it = refList.getCommitRefItems().iterator();

    while (it.hasNext()) {
      CommitRefItem group = (CommitRefItem) it.next();
      Iterator refIt = group.getRefs().iterator();
      while (refIt.hasNext()) {
        RefName ref = (RefName) refIt.next();
        if (!excludeRefs.contains(ref)) {
          list.add(ref);
        }
      }
    }

    list.addAll(refList.getRefNames());
    this.writeRefs(prefix, list, writer);
  }

  private void writeExtensions(@NotNull GraphNode commit, @NotNull OutputSink writer) {
    CommitId commitId = commit.getCommitId();
    if (commitId == null) {
    } else {
      RepoState root = (RepoState) this.repository.getRoot();
      if (this.extension != null && root != null) {
        // Extension output is written only for commits with an id, when an extension was supplied
        // and a root is present.
        this.extension.appendDetails(root, commitId, writer);
      }
    }
  }

  private void writeFilteredRefs(String prefix, @NotNull Set filter, boolean includeTags, @NotNull OutputSink writer) {
    List filteredRefs = filterRefs(filter, includeTags);
    if (filteredRefs.isEmpty()) {
    } else {
      String separator = this.writeRefSeparator(prefix, writer);
      Iterator it = Sorting.sort(filteredRefs, RefOrder.BY_NAME).iterator();

      while (it.hasNext()) {
        RefName r = (RefName) it.next();
        writer.append(r.getDisplayName());
        if (it.hasNext()) {
          writer.append(separator);
        }
      }

      writer.appendNewLines(1);
    }
  }

  @NotNull
  private String writeRefSeparator(String prefix, @NotNull OutputSink writer) {
    // Writes the styled prefix followed by either a newline or a space, and returns the matching
    // item separator: a newline, or comma plus space.
    writer.appendStyled(prefix, auxiliaryColor);
    if (newLineSeparatorProperty.getValue()) {
      writer.appendNewLines(1);
      return "\n";
    } else {
      writer.append(" ");
      return ", ";
    }
  }

  @Nullable
  final RefName parseRef(String url) {
    // Inverse of the links written by writeRefs: returns null for other URLs, otherwise the ref
    // named by the text after the prefix.
    if (!url.startsWith("norterex://selectRef?")) {
      return null;
    } else {
      String refText = url.substring("norterex://selectRef?".length());
      return RefName.of(refText);
    }
  }

  @Nullable
  static String parseCommitLink(String url) {
    // Returns the hash written by writeCommitLink, or null for URLs without the selectCommit
    // prefix.
    return url.startsWith("norterex://selectCommit?") ? url.substring("norterex://selectCommit?".length()) : null;
  }

  private static void writeCommits(@NotNull List commits, @NotNull OutputSink writer) {
    Iterator it = commits.iterator();

    while (it.hasNext()) {
      GraphNode commit = (GraphNode) it.next();
      writeCommitLink(commit, writer);
      if (it.hasNext()) {
        writer.append(", ");
      }
    }
  }

  private static void writeCommitLink(@NotNull GraphNode commit, @NotNull OutputSink writer) {
    CommitId commitId = commit.getCommit();
    String url = "norterex://selectCommit?" + commitId.getHash();
    writer.appendLink(Ids.toShortString(commitId), url);
  }

  private static List filterAndSort(List commits) {
    List list = new ArrayList(commits);
    list.removeIf((Predicate<GraphNode>) node -> node.getCommitId() == null);
    list.sort((Comparator<GraphNode>) (first, second) -> IntCompare.compare(first.getCommitId(), second.getCommitId(), ObjectIdOrder.INSTANCE));
    return list;
  }

  @NotNull
  private static List filterRefs(@NotNull Set refs, boolean reverse) {
    Set filtered = new HashSet();

    for (RefName ref : (Set<RefName>) refs) {
      if (ref.isTag() == reverse) {
        filtered.add(ref);
      }
    }

    List sorted = Sorting.sort(filtered, RefOrder.COMPARATOR);
    return sorted;
  }
}
