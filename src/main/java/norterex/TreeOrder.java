package norterex;

/**
 * The order a walk over the repository tree visits its nodes in.
 */
public enum TreeOrder {
	preOrder
}
