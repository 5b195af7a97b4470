package norterex;

/**
 * The store of the nodes the application keeps its git settings in.
 */
public interface NodeStore {
}
