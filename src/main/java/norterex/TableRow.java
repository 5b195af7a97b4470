package norterex;

/**
 * One row of a table, such as a node of the Log graph.
 */
public interface TableRow extends LogItem {
}
