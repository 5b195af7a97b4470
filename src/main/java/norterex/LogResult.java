package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built Log graph: its nodes in display order with what the build found about refs, filter and HEAD. The node of
 * the working tree is put on top when the nodes are first asked for.
 */
public final class LogResult {
  private static final AtomicInteger NEXT_ID = new AtomicInteger();

  @NotNull
  final Repository3 repo;
  @NotNull
  private final List<GraphNode> nodes;
  @NotNull
  final GraphRoots graphRoots;
  final boolean includeParents;
  @Nullable
  final FilterInfo filterInfo;
  final boolean renderingComplete;
  @NotNull
  final Set visibleRefs;
  @NotNull
  final RefFilter refs;
  @NotNull
  private final GraphLoader loader;
  @NotNull
  final LogSource source;
  @NotNull
  final LogOptions options;
  @NotNull
  final Set<CommitId> visibleIds;
  @Nullable
  final ItemInfo headInfo;
  @NotNull
  final RefContext refContext;
  @NotNull
  final RefLimits refLimits;
  @Nullable
  final PathHistory pathHistory;
  @NotNull
  final GraphState state;
  private final int id = NEXT_ID.incrementAndGet();
  private boolean loaded;
  @Nullable
  private WorkingTreeStatus workingTreeStatus;

  public LogResult(@NotNull Repository3 repo, @NotNull List<GraphNode> nodes, @NotNull GraphRoots graphRoots, boolean includeParents,
                   @Nullable FilterInfo filterInfo, boolean renderingComplete, @NotNull Set visibleRefs, @NotNull RefFilter refs,
                   @NotNull GraphLoader loader, @NotNull LogSource source, @NotNull LogOptions options, @NotNull Set<CommitId> visibleIds,
                   @Nullable ItemInfo headInfo, @NotNull RefContext refContext, @NotNull RefLimits refLimits,
                   @Nullable PathHistory pathHistory, @NotNull GraphState state) {
    this.repo = repo;
    this.nodes = new ArrayList<>(nodes);
    this.graphRoots = graphRoots;
    this.includeParents = includeParents;
    this.filterInfo = filterInfo;
    this.renderingComplete = renderingComplete;
    this.visibleRefs = visibleRefs;
    this.refs = refs;
    this.loader = loader;
    this.source = source;
    this.options = options;
    this.visibleIds = visibleIds;
    this.headInfo = headInfo;
    this.refContext = refContext;
    this.refLimits = refLimits;
    this.pathHistory = pathHistory;
    this.state = state;
  }

  /**
   * The graph of a repository before anything was loaded: no nodes.
   */
  @NotNull
  public static LogResult of(@NotNull Repository3 repo) {
    return new LogResult(repo, Collections.emptyList(), new GraphRoots(Collections.emptySet(), Collections.emptySet(), Collections.emptySet()), false,
                         null, true, Collections.emptySet(), RefFilter.empty(), GraphLoader.EMPTY, LogSource.EMPTY, new LogOptions(false),
                         Collections.emptySet(), null, RefContext.of(CommitRefs.create(), RefSet2.EMPTY, RefPolicy.ALL), RefLimits.NONE, null,
                         new GraphState(0, -1, new BitSet()));
  }

  /**
   * Tells the graphs built apart, in the order they were built.
   */
  public int getId() {
    return id;
  }

  @NotNull
  public GraphState getState() {
    return state;
  }

  @NotNull
  public Repository3 getRepository() {
    return repo;
  }

  /**
   * Whether the build read all commits of the query, so no further page is to be loaded.
   */
  public boolean isComplete() {
    return renderingComplete;
  }

  /**
   * The node of the commit HEAD points at, null where the graph does not show it.
   */
  @Nullable
  public GraphNode getHead() {
    for (GraphNode node : getNodes()) {
      if (node.isHead()) {
        return node;
      }
    }
    return null;
  }

  /**
   * The commit HEAD points at, null where the graph does not show it.
   */
  @Nullable
  public CommitId getHeadId() {
    final GraphNode head = getHead();
    return head != null ? head.getCommitId() : null;
  }

  /**
   * The refs of the graph by the commits they point at.
   */
  @NotNull
  public CommitRefs getCommitRefs() {
    return RefContext.getCommitRefs(refContext);
  }

  /**
   * Whether the nodes were asked for, so the working tree's node is in place and the nodes are numbered.
   */
  public synchronized boolean isInitialized() {
    return loaded;
  }

  /**
   * The number of nodes the build found, without the working tree's.
   */
  public int countNodes() {
    return nodes.size();
  }

  /**
   * Numbers the nodes by their position in the list.
   */
  public static void assignIndexes(@NotNull List<GraphNode> nodes) {
    for (int i = 0; i < nodes.size(); i++) {
      nodes.get(i).position = i;
    }
  }

  /**
   * The nodes in the order the sorter puts the graph's commits in; the nodes without a commit, such as the
   * working tree's, stay on top.
   */
  @NotNull
  public List<GraphNode> getNodes(@NotNull GraphSorter sorter) {
    final List<GraphNode> nodes = getNodes();
    final List<GraphNode> sorted = new ArrayList<>();
    final List<GraphNode> commits = new ArrayList<>();
    final CommitIndexMap indexMap = new CommitIndexMap();
    for (GraphNode node : nodes) {
      indexMap.put(node.getIndex(), node.getIndex(), false);
      (node.getCommitId() != null ? commits : sorted).add(node);
    }
    for (Object node : GraphSorter.sort(CommitTopology.build(commits, indexMap), sorter)) {
      if (node != null) {
        sorted.add((GraphNode) node);
      }
    }
    return sorted;
  }

  /**
   * Puts the nodes in the order of the sorter and numbers them anew.
   */
  public synchronized void apply(@NotNull GraphSorter sorter) {
    final List<GraphNode> sorted = getNodes(sorter);
    nodes.clear();
    nodes.addAll(sorted);
    assignIndexes(nodes);
  }

  @NotNull
  public synchronized List<GraphNode> getNodes() {
    if (!loaded) {
      loaded = true;
      final Map<CommitId, GraphNode> byCommit = new HashMap<>();
      for (GraphNode node : nodes) {
        if (node.getCommitId() != null) {
          byCommit.put(node.getCommitId(), node);
        }
      }
      workingTreeStatus = loader.load(nodes, byCommit);
      assignIndexes(nodes);
    }
    return nodes;
  }

  /**
   * The refs of the graph in the order the Log lists them.
   */
  @NotNull
  public List<RefName> getRefOrder() {
    return refContext.getRefList().getRefNames();
  }

  /**
   * The refs at the commit HEAD points at; none where the graph does not show it.
   */
  @NotNull
  public Set<RefName> getHeadRefs() {
    final CommitId headId = getHeadId();
    return headId != null ? refContext.refsOf(headId) : Collections.emptySet();
  }

  /**
   * The working tree's file counts the build read, null where it read none; unmerged files count as a merge
   * in progress.
   */
  @Nullable
  public synchronized LoadParams getLoadParams() {
    getNodes();
    if (workingTreeStatus == null) {
      return null;
    }
    final int conflicts = workingTreeStatus.getConflictCount();
    return new LoadParams(workingTreeStatus.getStagedCount(), workingTreeStatus.getChangedCount(), conflicts, conflicts > 0 ? MergeState.MERGING : null);
  }
}
