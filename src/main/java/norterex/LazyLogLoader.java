/*
 * Runs the log update at most once per instance and returns a graph loader that prepends the
 * working tree node, paired with the update source. Skipped updates or a missing inserter yield
 * the empty pair.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LazyLogLoader {

  private final WorkingTreeNodeInserter workingTreeSource;
  @NotNull
  private final LogSource updater;
  private final UpdateContext updateContext;
  private final boolean skipUpdate;
  private final long[] timings;

  private DiffResultPair<GraphLoader, LogSource> cachedResult; 

  public LazyLogLoader(
    @Nullable WorkingTreeNodeInserter workingTreeSource,
    @NotNull LogSource updater,
    @NotNull UpdateContext updateContext,
    boolean skipUpdate,
    long[] timings
  ) {
    this.workingTreeSource = workingTreeSource;
    this.updater = updater;
    this.updateContext = updateContext;
    this.skipUpdate = skipUpdate;
    this.timings = timings;
  }

  /**
   * A failed update is rethrown as AuthException and leaves cachedResult unset, so a later call
   * runs the update again.
   */
  public DiffResultPair<GraphLoader, LogSource> loadGraph(ProtocolFlags protocolFlags) throws AuthException {
    if (cachedResult != null) {
      return cachedResult;
    }

    if (skipUpdate || workingTreeSource == null) {
      return cachedResult = new DiffResultPair<>(GraphLoader.EMPTY, LogSource.EMPTY);
    }

    final long startMillis1 = Clock.now();

    final UpdateResult updateContext;
    try {
      updateContext = updater.updateForNewLog(this.updateContext, protocolFlags);
    } catch (TaskException e) {
      throw new AuthException(e);
    }

    // The map argument is ignored; the update result's status is read each time the loader runs.
    final GraphLoader graphSource = (nodes, map) -> {
      final CommitStatus status = updateContext.getDetails();
      return workingTreeSource.prependWorkingTree(nodes, status);
    };

    // timings[0] holds the elapsed Clock time of the update only, since building the loader does
    // no graph work; the array needs at least one slot.
    final long timeNs = Clock.now() - startMillis1;
    timings[0] = timeNs;
    return cachedResult = new DiffResultPair<>(graphSource, updater);
  }

}
