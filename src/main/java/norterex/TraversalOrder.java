package norterex;

/**
 * The order in which a tree's directories are visited.
 */
public enum TraversalOrder {
	preOrder
}
