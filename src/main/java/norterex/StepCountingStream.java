/*
 * Each call to add records the node in load order, its parent ids, and whether the matcher accepts
 * it. resolve then copies only the matching nodes and links each copy to the copies of its nearest
 * matching ancestors, which are found by walking through the parents that do not match. The copies
 * go to the finisher in the order the nodes were added. Both step counters go up once for each
 * add, so they always stay equal.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * The stream of a filtered Log: keeps the nodes the filter matches and, when resolved, hands on a copy of each,
 * linked to the copies of its nearest matching ancestors. Counts the nodes loaded and the filter's steps.
 */
public class StepCountingStream implements CountingStream {
  public interface Attacher {
    @NotNull
    GraphNode attach(@NotNull GraphNode node, @NotNull List parents, boolean meaningful);
  }

  public interface Matcher {
    boolean matches(@NotNull GraphNode node, @NotNull ProtocolFlags flags) throws GitException;
  }

  @NotNull
  private final Attacher attacher;
  @NotNull
  private final Matcher matcher;
  @NotNull
  private final CommitConsumer finisher;
  private final List<GraphNode> added = new ArrayList<>();
  /**
   * The parents of every added node, including those that do not match, so that ancestor walks can
   * pass through the nodes the filter hides.
   */
  private final Map<CommitId, CommitId[]> parents = new HashMap<>();
  private final Set<CommitId> matching = new HashSet<>();
  private int loadSteps;
  private int filterSteps;
  private boolean complete;

  public StepCountingStream(@NotNull Attacher attacher, @NotNull Matcher matcher, @NotNull CommitConsumer finisher) {
    this.attacher = attacher;
    this.matcher = matcher;
    this.finisher = finisher;
  }

  @Override
  public void add(@NotNull GraphNode node, @NotNull CommitId[] parentIds, @NotNull ProtocolFlags flags) throws GitException {
    loadSteps++;
    final CommitId id = Check.notNull(node.getCommitId());
    added.add(node);
    parents.put(id, parentIds);
    filterSteps++;
    if (matcher.matches(node, flags)) {
      matching.add(id);
    }
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  @NotNull
  @Override
  public Set<RefEntry> resolve(boolean complete, @NotNull Function<CommitId, GraphNode> nodes) {
    final Map<CommitId, GraphNode> copies = new HashMap<>();
    final Set<RefEntry> refs = new LinkedHashSet<>();
    final List<GraphNode> shown = new ArrayList<>();
    // The loop runs from the last node added to the first, so each ancestor added after its
    // descendant is copied before that descendant looks it up in copies.
    for (int i = added.size() - 1; i >= 0; i--) {
      final CommitId id = added.get(i).getCommitId();
      if (!matching.contains(id)) {
        continue;
      }
      final List<GraphNode> parentCopies = new ArrayList<>();
      for (CommitId ancestor : matchingAncestors(id)) {
        parentCopies.add(copies.get(ancestor));
      }
      final GraphNode node = nodes.apply(id);
      final GraphNode copy = attacher.attach(node, parentCopies, true);
      copies.put(id, copy);
      // The refs are taken from the original node, not from its copy, and those of all matching
      // nodes are gathered into one set.
      refs.addAll(node.getRefs());
      shown.add(copy);
    }
    // Walking shown backwards restores the original add order for the finisher.
    for (int i = shown.size() - 1; i >= 0; i--) {
      finisher.consume(shown.get(i));
    }
    this.complete = complete;
    return refs;
  }

  /**
   * The nearest matching ancestors, found through the parents that do not match.
   */
  @NotNull
  private Set<CommitId> matchingAncestors(@NotNull CommitId id) {
    final Set<CommitId> result = new LinkedHashSet<>();
    final Set<CommitId> seen = new HashSet<>();
    // The id is always a key here, because resolve only asks about nodes that add has recorded.
    final Deque<CommitId> open = new ArrayDeque<>(Arrays.asList(parents.get(id)));
    while (!open.isEmpty()) {
      final CommitId next = open.poll();
      // The seen set keeps a shared ancestor, such as one reached through both sides of a merge,
      // from being visited twice.
      if (!seen.add(next)) {
        continue;
      }
      // The walk stops at a matching parent. A parent that was never added is dropped. For
      // example, if C has parent B, which does not match and has parent A, which does, the result
      // is {A}.
      if (matching.contains(next)) {
        result.add(next);
      }
      else if (parents.containsKey(next)) {
        open.addAll(Arrays.asList(parents.get(next)));
      }
    }
    return result;
  }

  public int getLoadSteps() {
    return loadSteps;
  }

  public int getFilterSteps() {
    return filterSteps;
  }
}
