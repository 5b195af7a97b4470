/*
 * Log table column titled State that formats and compares file log entries by their state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class StateType extends LogTableColumn {

  public StateType() {
    super("State");
  }

  public String formatState(@NotNull LogEntry state) {
    // Entries that are not a FileLogEntry display as a question mark.
    return state instanceof FileLogEntry ? StateFormatter.format((FileLogEntry) state, ((FileLogEntry) state).getState(), TextStyle.COMPACT) : "?";
  }

  public int compareStates(@NotNull LogEntry s1, @NotNull LogEntry s2, boolean ascending) {
    // Pairs where either entry is not a FileLogEntry compare as equal.
    return s1 instanceof FileLogEntry && s2 instanceof FileLogEntry ? StateComparator.compare((FileLogEntry) s1, (FileLogEntry) s2, ascending) : 0;
  }

  @Override
  protected boolean isSortable() {
    return false;
  }

  @Override
  public String format(@NotNull Object o) {
    return formatState((LogEntry) o);
  }

  @Override
  public int compare(@NotNull Object o1, @NotNull Object o2, boolean ascending) {
    return compareStates((LogEntry) o1, (LogEntry) o2, ascending);
  }
}
