package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the index entry last read for a path until it is taken.
 */
final class EntryBuffer {
  @Nullable
  private IndexEntry entry;

  void set(@Nullable IndexEntry entry) {
    this.entry = entry;
  }

  /**
   * The entry read, and the buffer emptied; with resolved, an entry that is only in HEAD (the path was removed from
   * the index) gives null; a folder is given either way.
   */
  @Nullable
  IndexEntry take(boolean resolved) {
    final IndexEntry taken = entry;
    entry = null;
    if (taken != null && resolved && taken.getId() == null && !taken.isSubtree()) {
      return null;
    }
    return taken;
  }
}
