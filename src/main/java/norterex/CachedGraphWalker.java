/*
 * The graph walker calls process once per commit. Nodes live in createdNodes, keyed by id. A
 * parent's node is made when a child first links it, and filled in when the walker reaches that
 * parent. The one-element complete array and the submitted counter are shared with the caller.
 * Clearing complete on cancellation or at a limit makes every later call return false. The empties
 * tracker gathers the rows and edges that each partial result snapshots.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the commit net for the Log, children before parents: makes a node of each commit the visibility shows, with
 * its commit, refs and flags, links it to its parents' nodes and hands it to the stream. Every {@link #SUBMIT_STEP}
 * commits it submits the Log walked so far, so that the Log shows while it loads; it stops at the limit.
 */
final class CachedGraphWalker implements NodeCallback {
  /**
   * Partial results go out when the count reaches 500, 1000, 1500 and so on.
   */
  static final int SUBMIT_STEP = 500;

  private final RangeTracker empties;
  private final NodeVisibilityState visibility;
  @Nullable
  private final LogLimit limit;
  private final RewriteContext rewriteContext;
  private final ListNodeFactory nodeFactory;
  private final Set<CommitId> reachableIds;
  @Nullable
  private final CommitId headId;
  private final Map<CommitId, ListNode> createdNodes;
  private final AtomicReference<CommitTree> indexRef;
  private final ProtocolFlags flags;
  private final CommitRefs startRefs;
  private final Map<RefName, TagInfo> refMarkers;
  @Nullable
  private final RefName selectedRef;
  private final CountingStream stream;
  private final Counter submitted;
  private final TaskExecutor executor;
  private final Repository3 repo;
  private final CollectorHelper nodeCollector;
  private final GraphRoots graphRoots;
  @Nullable
  private final RevisionSource source;
  private final RefFilter refs;
  private final LazyLogLoader logLoader;
  private final LogOptions options;
  @Nullable
  private final ItemInfo headInfo;
  private final RefSet2 tagInfo;
  private final RefLimits renderOptions;
  private final boolean filtered;
  private final int maxFilteredCommits;
  /**
   * A one-element array shared with the caller as a flag. Once set to false, every later call to
   * process returns false, and the caller can see that the walk stopped early.
   */
  private final boolean[] complete;

  CachedGraphWalker(@NotNull RangeTracker empties, @NotNull NodeVisibilityState visibility, @Nullable LogLimit limit, @NotNull RefStatus netState,
                    @NotNull RewriteContext rewriteContext, @NotNull ListNodeFactory nodeFactory, @NotNull Set<CommitId> reachableIds,
                    @Nullable CommitId headId, @NotNull Map<CommitId, ListNode> createdNodes, boolean useCache,
                    @NotNull AtomicReference<CommitTree> indexRef, @NotNull GitRepository2 repository, @NotNull CommitTree index,
                    @NotNull ProtocolFlags flags, @NotNull CommitRefs startRefs, @NotNull Map<RefName, CommitId> reachableRefs,
                    @NotNull Map<RefName, TagInfo> refMarkers, @Nullable RefName selectedRef, @NotNull CountingStream stream,
                    @NotNull Counter submitted, @NotNull TaskExecutor executor, @NotNull Repository3 repo, @NotNull CollectorHelper nodeCollector,
                    @NotNull GraphRoots graphRoots, @Nullable RevisionSource source, @NotNull RefFilter refs, @NotNull LazyLogLoader logLoader,
                    @NotNull LogOptions options, @Nullable ItemInfo headInfo, @NotNull RefSet2 tagInfo, @NotNull RefLimits renderOptions,
                    boolean filtered, int maxFilteredCommits, boolean[] complete) {
    this.empties = empties;
    this.visibility = visibility;
    this.limit = limit;
    this.rewriteContext = rewriteContext;
    this.nodeFactory = nodeFactory;
    this.reachableIds = reachableIds;
    this.headId = headId;
    this.createdNodes = createdNodes;
    this.indexRef = indexRef;
    this.flags = flags;
    this.startRefs = startRefs;
    this.refMarkers = refMarkers;
    this.selectedRef = selectedRef;
    this.stream = stream;
    this.submitted = submitted;
    this.executor = executor;
    this.repo = repo;
    this.nodeCollector = nodeCollector;
    this.graphRoots = graphRoots;
    this.source = source;
    this.refs = refs;
    this.logLoader = logLoader;
    this.options = options;
    this.headInfo = headInfo;
    this.tagInfo = tagInfo;
    this.renderOptions = renderOptions;
    this.filtered = filtered;
    this.maxFilteredCommits = maxFilteredCommits;
    this.complete = complete;
  }

  @Override
  public boolean process(@NotNull CommitNode commit, @NotNull GraphWalker walk) throws GitException {
    final CommitId id = commit.getId();
    // Invisible commits are skipped without being counted and without clearing the flag.
    if (!complete[0] || !visibility.isVisible(id)) {
      return false;
    }
    // The limits compare against commits already submitted. With maxFilteredCommits 100, the 101st
    // visible commit clears the flag and stops the walk.
    if (flags.isCancelled() || limit != null && limit.isReached(submitted.get()) || filtered && submitted.get() >= maxFilteredCommits) {
      complete[0] = false;
      return false;
    }
    final int row = commit.getLevel();
    empties.addNode(row, id);
    // This may return a node a child already created when linking this commit as a parent; the
    // fields set below complete that node.
    final ListNode node = nodeOf(id, row);
    // The ref is looked up in whatever index indexRef holds at this moment.
    node.ref = CommitTree.find(indexRef.get(), id);
    // depth is the count of all parent ids, including parents that are not followed below.
    node.depth = commit.getParentIds().size();
    // The list refEntries builds is passed to setParents.
    node.setParents(refEntries(id));
    rewriteContext.apply(node);

    // The visibility state decides which parents are followed.
    final List<CommitId> followed = visibility.visit(node, commit.getParentIds().toArray(new CommitId[0]));
    final List<CommitId> linked = new ArrayList<>();
    for (CommitId parentId : followed) {
      final CommitNode parent = walk.findNode(parentId);
      // Parents the walk does not know, or placeholders, get no edge and no link.
      if (parent == null || parent.isPlaceholder()) {
        continue;
      }
      empties.addEdge(row, parent.getLevel());
      node.linkParent(nodeOf(parentId, parent.getLevel()));
      linked.add(parentId);
    }
    // Only the parents actually linked are handed to the stream.
    stream.add(node, linked.toArray(new CommitId[0]), flags);
    submitted.increment();
    // This check runs after the increment, so the 500th node is included in the first partial
    // result.
    if (submitted.get() % SUBMIT_STEP == 0) {
      // The lambda runs later on the executor, so the collected nodes, stream.isComplete() and
      // empties.toState() are read when it runs, not when it is queued.
      executor.submit(submitted.get(), () -> LogGraphBuilder.assembleResult(repo, nodeCollector.get(), graphRoots, false, source, null,
          stream.isComplete(), Collections.emptySet(), refs, reachableIds, true, logLoader, options, headInfo, tagInfo, renderOptions,
          null, empties.toState(), nodeFactory, flags));
    }
    return true;
  }

  @NotNull
  private ListNode nodeOf(@NotNull CommitId id, int row) {
    // Each id gets one node, created with the row of its first encounter. The reachable and head
    // flags are fixed at creation.
    return createdNodes.computeIfAbsent(id, key -> nodeFactory.create(key, row, true, NodeKind.DEFAULT, null, reachableIds.contains(key), key.equals(headId)));
  }

  @NotNull
  private List<RefEntry> refEntries(@NotNull CommitId id) {
    final List<RefEntry> entries = new ArrayList<>();
    for (RefName ref : startRefs.refsOf(id)) {
      // HEAD and refs the render options hide are left out.
      if (ref.isHead() || !renderOptions.isShown(ref)) {
        continue;
      }
      // Refs without a signature get a null status. Signed refs are "signed" when their marker is
      // marked, otherwise "plain".
      final RefSignStatus sign = ref.hasSignature() ? (TagInfo.isMarked(refMarkers.get(ref)) ? RefSignStatus.signed : RefSignStatus.plain) : null;
      // Objects.equals tolerates a null selectedRef, in which case no entry is selected.
      entries.add(new RefEntry(ref, id, Objects.equals(ref, selectedRef), ref.isLocalBranch(), true, sign, null, null, null));
    }
    return entries;
  }
}
