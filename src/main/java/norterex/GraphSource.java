package norterex;

/**
 * Where a Log graph view gets the graph it draws.
 */
public interface GraphSource {
}
