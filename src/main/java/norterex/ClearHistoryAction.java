/*
 * Menu action that removes the given repository's entries from the history store when it is
 * toggled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryAction extends CheckableAction {

  @NotNull
  private final Repository3 repository;
  private final HistoryStore historyStore;

  /**
   * @param repository repository to clear history for
   * @param historyStore history store
   */
  ClearHistoryAction(@NotNull Repository3 repository, @NotNull HistoryStore historyStore) {
    this.repository = repository;
    this.historyStore = historyStore;
    setTitle("Clear History");
    // Enabled only when the repository has at least one history entry; this state is set once, at
    // construction.
    setEnabled(historyStore.getEntries(repository).size() > 0);
  }

  @Override
  protected void onToggle() {
    historyStore.clear(repository);
  }

}
