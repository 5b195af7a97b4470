package norterex;

/**
 * A directory of the Log's Files view, shown with the working-tree state of what it holds.
 */
public interface LogDirRow extends LogRow, ChangeEntry {
}
