package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history state the Log window's Branches view last showed; the window shows one repository, so the
 * states of others are not kept.
 */
final class LogViewCommit extends HistoryStateCache {
  private final Repository3 repository;

  LogViewCommit(@NotNull Repository3 repository) {
    this.repository = repository;
  }

  @Override
  public synchronized void store(@NotNull Repository3 repository, @Nullable HistoryState state) {
    if (repository.getDirectory().equals(this.repository.getDirectory())) {
      super.store(repository, state);
    }
  }
}
