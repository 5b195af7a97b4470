package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the index entry of one path at a time.
 */
public interface IndexAccess {
  /**
   * Puts the entry of path into the buffer, or empties the buffer where the index and HEAD don't know the path
   * or a filter leaves it out.
   */
  void readEntry(@NotNull UrlFactory path, boolean ignoreCase, @NotNull EntryBuffer buffer);

  /**
   * Limits the entries read to the paths the filter matches; with several filters, a path matching any of them is read.
   */
  void addFilter(@NotNull PathFilter filter);
}
