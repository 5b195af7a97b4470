package norterex;

/**
 * The aligned lines a change list shows for its selected item.
 */
public interface AlignedLinesBase extends AlignedLines {
}
