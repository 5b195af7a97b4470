package norterex;

/**
 * Collects the nodes a provider adds to the log's tree.
 */
public interface TreeBuilder2 {
}
