package norterex;

/**
 * An entry of the Log graph, ordered by its sort key.
 */
public interface GraphEntry {
	long getSortKey();
}
