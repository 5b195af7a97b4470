package norterex;

/**
 * A row of the Log graph; rows are told apart by identity.
 */
public class GraphRow {
}
