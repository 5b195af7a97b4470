/*
 * Hands each added node straight to the finisher, ignoring its parent ids and flags, so nothing is
 * buffered or filtered.
 */
package norterex;

import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * The stream of an unfiltered Log: every node is shown as walked.
 */
public final class UnfilteredStream implements CountingStream {
  @NotNull
  private final CommitConsumer finisher;

  public UnfilteredStream(@NotNull CommitConsumer finisher) {
    this.finisher = finisher;
  }

  @Override
  public void add(@NotNull GraphNode node, @NotNull CommitId[] parentIds, @NotNull ProtocolFlags flags) {
    finisher.consume(node);
  }

  @Override
  public boolean isComplete() {
    // Nothing is held back, so the stream counts as complete after every add.
    return true;
  }

  @NotNull
  @Override
  public Set<RefEntry> resolve(boolean complete, @NotNull Function<CommitId, GraphNode> nodes) {
    // No refs are resolved here; the set returned is the shared immutable empty set.
    return Collections.emptySet();
  }
}
